/*
 * Shows one tab's people in a five-column grid built in code. The user list arrives as the
 * serializable "data" argument and goes into a NoticeReadAdapter. While the view exists, the
 * fragment listens for user-info results and, on success, redraws the grid so the cells pick up
 * refreshed names.
 */
package com.elretor.module.workbench.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;

import java.util.ArrayList;

public class NoticeReadPeopleFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new GridView(getActivity());
        gridView.setNumColumns(5);
        adapter = new NoticeReadAdapter(getActivity());
        gridView.setAdapter(adapter);
        if (null != getArguments()) {
            ArrayList<UserBaseInfo> list = (ArrayList<UserBaseInfo>) getArguments().getSerializable("data");
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        registerUsersListener();
        return gridView;
    }

    NoticeReadAdapter adapter;
    GridView gridView;
    private String title;

    private void registerUsersListener(){
        // The handler is found by the name onGetUsersInfo, so renaming that method stops the
        // refreshes without a compile error.
        IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(this, "onGetUsersInfo");
    }
    private void unregisterUsersListener(){
        IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unbind pairs with the bind in onCreateView, so a recreated view holds only one
        // binding.
        unregisterUsersListener();
    }

    public void setTitle(String title){
        this.title = title;
    }

    // Invoked by name through the users-info event binding
    public void onGetUsersInfo(UserBaseInfo[] ubInfos, Integer errCode, Integer ssID){
        // Only error code 0 repaints, and the received array is not used because the adapter
        // fetches current data on each bind.
        if(0 == errCode){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }
}
