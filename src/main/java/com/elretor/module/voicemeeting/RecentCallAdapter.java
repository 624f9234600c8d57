/*
 * List adapter for recent calls. items holds VoiceInfo records, getView fills a recycled row from
 * one record, and getItem and getRecord cast items back to VoiceInfo. setItems does not change
 * items directly: it posts an AdapterUpdateTask to the main handler, which clears items, copies in
 * the new list and notifies the list. Each row's detail icon carries its VoiceInfo as a tag, which
 * CallDetailClickListener reads to open the detail screen.
 */
package com.elretor.module.voicemeeting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RecentCallAdapter extends BaseAdapter
{
    /**
     * Package access lets AdapterUpdateTask clear and refill this list; it starts empty, so
     * getCount is 0 before the first update runs.
     */
    ArrayList items = new ArrayList();
    final Context context;
    /**
     * The two formatters split a record's time into date and time strings for
     * AppUtils.formatDisplayDate.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public Object getItem(int position)
    {
        return getRecord(position);
    }

    public RecentCallAdapter(Context context)
    {
        this.context = context;
    }

    public void setItems(ArrayList items)
    {
        // The list is copied when the posted task runs, not now, so changes made to the passed
        // list before then are included.
        IMOApp.getInstance().getMainHandler().post(new AdapterUpdateTask(this, items));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder h = null;
        // A new row is inflated and its views are cached in a ViewHolder stored as the row's tag.
        // A recycled row reuses that holder and its one CallDetailClickListener.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_recent_call, null);
            h = new ViewHolder();

            h.stateIcon = (ImageView)convertView.findViewById(R.id.iv_call_state);
            h.detailIcon = (ImageView)convertView.findViewById(R.id.iv_call_detail);
            h.nameText = (TextView)convertView.findViewById(R.id.tv_call_name);
            h.corpText = (TextView)convertView.findViewById(R.id.tv_call_corp);
            h.titleText = (TextView)convertView.findViewById(R.id.tv_call_title);
            h.timeText = (TextView)convertView.findViewById(R.id.tv_call_time);
            h.countText = (TextView)convertView.findViewById(R.id.tv_item_count);

            // There is one listener per row. It reads the record from the icon's tag, which is set
            // again below on every bind.
            h.detailIcon.setOnClickListener(new CallDetailClickListener(this));
            convertView.setTag(h);
        }
        else
        {
            h = (ViewHolder)convertView.getTag();
        }

        VoiceInfo vi = getRecord(position);

        // Both colours are reset on every bind, because a recycled row may still carry the
        // no-answer colour applied further down.
        h.countText.setTextColor(context.getResources().getColor(R.color.recent_call_item_name));
        h.nameText.setTextColor(context.getResources().getColor(R.color.recent_call_item_name));

        String name = vi.getName();
        // The name falls back to the phone and then to the uid as text; for example, uid 1024 with
        // no name or phone shows "1024".
        if (!TextUtils.isEmpty(name))
        {
            name = TextUtil.truncateText(name, 11);
            h.nameText.setText(name);
        }
        else
        {
            String phone = vi.getRemotePhone();
            if (TextUtils.isEmpty(phone))
                phone = vi.getRemoteUid() + "";

            h.nameText.setText(phone);
        }

        // Truncation limits depend on what shares the line. The title gets 6 beside a corp name
        // and 14 alone; the corp name gets 7 beside a title and 14 without one.
        String title = vi.getFilteredPos();
        String corpName = vi.getCorpName();
        if (!TextUtils.isEmpty(title))
        {
            h.titleText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(corpName))
            {
                corpName = TextUtil.truncateText(corpName, 7);
                h.corpText.setVisibility(View.VISIBLE);
                h.corpText.setText(corpName);

                title = TextUtil.truncateText(title, 6);
            }
            else
            {
                h.corpText.setVisibility(View.GONE);

                title = TextUtil.truncateText(title, 14);
            }

            h.titleText.setText(title);
        }
        else
        {
            h.titleText.setVisibility(View.GONE);

            // With neither a title nor a corp name, the corp line shows the call_recent_free_tel
            // string instead of being hidden.
            if (TextUtils.isEmpty(corpName))
            {
                h.corpText.setVisibility(View.VISIBLE);
                h.corpText.setText(R.string.call_recent_free_tel);
            }
            else
            {
                corpName = TextUtil.truncateText(corpName, 14);
                h.corpText.setVisibility(View.VISIBLE);
                h.corpText.setText(corpName);
            }
        }

        // getTime is read as seconds. Multiplying by 1000L gives milliseconds as a long, so the
        // product cannot overflow int; for example, 5 becomes 5000.
        long time = vi.getTime() * 1000L;
        String date = dateFormat.format(time), timeOfDay = timeFormat.format(time);
        String contactStatus = AppUtils.formatDisplayDate(date, timeOfDay);
        h.timeText.setText(contactStatus);
        Integer state = vi.getState();
        // state holds the call count from fillCallCounts. A value of 1 or less hides the badge,
        // and counts above 99 show as 99; for example, 150 shows 99.
        if (state <= 1)
            h.countText.setVisibility(View.GONE);
        else
        {
            state = state >= 99 ? 99 : state;
            h.countText.setText(String.format(context.getString(R.string.call_recent_count), state));
            h.countText.setVisibility(View.VISIBLE);
        }

        // 根据通话类型设置状态图标
        if (vi.getType() == 1)
        {
            // 隐藏图片
            h.stateIcon.setVisibility(View.INVISIBLE);
            // Within type 1, a total time of -1 switches the name and count to the no-answer
            // colour.
            if (vi.getTotalTime() == -1L)
            {
                h.countText.setTextColor(context.getResources().getColor(R.color.recent_call_item_no_answer));
                h.nameText.setTextColor(context.getResources().getColor(R.color.recent_call_item_no_answer));
            }
        }
        else if (vi.getType() == 0)
        {
            // Type 0 shows the icon. Any other type keeps whatever icon visibility the recycled
            // row had from its previous record.
            h.stateIcon.setVisibility(View.VISIBLE);
        }

        // The tag is set on every bind so a recycled row's detail icon opens the current record.
        h.detailIcon.setTag(vi);
        convertView.setBackgroundResource(R.drawable.imo_bg_selector);

        return convertView;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public VoiceInfo getRecord(int position)
    {
        // The cast is unchecked, so items must contain only VoiceInfo objects.
        return (VoiceInfo)items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they do not stay tied to a record across reloads.
        return position;
    }

    class ViewHolder
    {
        TextView nameText;
        TextView corpText;
        TextView titleText;
        ImageView detailIcon;
        ImageView stateIcon;
        TextView countText;
        TextView timeText;
    }
}
