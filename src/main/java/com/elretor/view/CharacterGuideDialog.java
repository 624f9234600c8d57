/*
 * Dialog offering three choices that reports the chosen one to a caller-supplied listener as a
 * position: 0 for the CEO row, 1 for HR and 2 for employee. The dialog is its own click handler
 * for all four views, and the close icon cancels it.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;

public class CharacterGuideDialog extends Dialog implements View.OnClickListener{
    private RelativeLayout ceoLayout;
    private RelativeLayout hrLayout;
    private RelativeLayout employeeLayout;
    private ImageView closeView;
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    public CharacterGuideDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        init();
    }

    private void init(){
        bindViews();
        // Touches outside the window do not close it, so the close icon is the on-screen way out.
        this.setCanceledOnTouchOutside(false);
    }

    private void bindViews(){
        // The layout is set as content first, so the dialog's findViewById calls below can find
        // its children.
        View view = View.inflate(getContext(), R.layout.dialog_character_guide, null);
        this.setContentView(view);
        ceoLayout = (RelativeLayout) findViewById(R.id.rl_character_ceo);
        hrLayout = (RelativeLayout) findViewById(R.id.rl_character_hr);
        employeeLayout = (RelativeLayout) findViewById(R.id.rl_character_employee);
        closeView = (ImageView) findViewById(R.id.iv_dialog_close);
        closeView.setOnClickListener(this);
        ceoLayout.setOnClickListener(this);
        hrLayout.setOnClickListener(this);
        employeeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dialog_close :
                cancel();
                break;
            case R.id.rl_character_ceo :
                // Until setOnItemClickListener is called, row taps are ignored. The dialog never
                // dismisses itself after a choice.
                if(listener != null)
                    listener.onItemClick(v, 0);
                break;
            case R.id.rl_character_hr :
                if(listener != null)
                    listener.onItemClick(v, 1);
                break;
            case R.id.rl_character_employee :
                if(listener != null)
                    listener.onItemClick(v, 2);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
