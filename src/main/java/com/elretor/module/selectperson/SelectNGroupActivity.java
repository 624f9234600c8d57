/*
 * Lists every chat session as a checkable row and keeps the picked ones in the inherited
 * selecetCheckMap, which the row adapter and the bottom strip of picked contacts both read.
 * installViews must run before registerEvents, because the listeners are attached to lv_ngroup,
 * which installViews creates. Each change to the map is followed by refreshData.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.SelectActivity;
import com.elretor.module.selectperson.adapter.SelectNGroupAdapter;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataSession;

import java.util.ArrayList;
import java.util.List;

public class SelectNGroupActivity extends SelectActivity{
    private ListView lv_ngroup;
    private SelectNGroupAdapter adapter;

    @Override
    protected void installViews() {
        super.installViews();
        setContentView(R.layout.select_ngroup_activity);
        lv_ngroup = (ListView) findViewById(R.id.lv_ngroup);
        mTitleBar.initDefaultTitleBar("", resources.getString(R.string.select_contact), "");
        mTitleBar.setBtnRightText("取消");
        // The adapter gets the same map, so its rows can reflect what is currently selected.
        adapter = new SelectNGroupAdapter(this, getShowData(), selecetCheckMap);
        lv_ngroup.setAdapter(adapter);
        refreshData();
    }

    private List<CShowNode> getShowData(){
        List<CShowNodeDataSession> lsSessions = IMOApp.getApp().getSessionManager().getAllSessions();
        List<CShowNode> lsNodes = new ArrayList<CShowNode>();
        for(CShowNodeDataSession item : lsSessions){
            // Each session is wrapped as an eSession node; an empty session list gives an empty
            // screen.
            lsNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
        }
        return lsNodes;
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        mTitleBar.setLeftBtnListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_ngroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectNGroupAdapter.ViewHolder holder = (SelectNGroupAdapter.ViewHolder) view.getTag();
                // The box is toggled first, so the checks below see the new state.
                holder.cb.setChecked(!holder.cb.isChecked());
                CShowNode item = adapter.getItem(position);
                // Only a newly checked row is limited; unchecking always passes. With 20 picks
                // shown in the bottom strip, tapping a 21st row checks it, finds 20 >= 20, shows
                // the toast and unchecks it again, and nothing is added.
                if (holder.cb.isChecked()
                        && mHorizontalAdapter.getCount() >= 20) {
                    Toast.makeText(IMOApp.getApp(), R.string.select_contacts_limit,
                            Toast.LENGTH_SHORT).show();
                    holder.cb.setChecked(holder.cb.isChecked() ? false : true);
                }
                else {
                    addSelected(item, holder.cb.isChecked());
                }
            }
        });
        
        mBottomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBaseInfo ub = mHorizontalAdapter.getUserBaseInfo(position);
                // Tapping a picked contact in the bottom strip drops it from the map by its uid.
                selecetCheckMap.remove(Integer.valueOf(ub.getUid()));
                refreshData();
            }
        });
    }
    
    protected void addSelected(CShowNode item, boolean isChecked) {
        if (!isChecked) {
            selecetCheckMap.remove(Integer.valueOf(item.getId()));
        }
        else {
            // An already stored node is re-marked rather than replaced, so the instance in the map
            // stays the same.
            CShowNode data = selecetCheckMap.get(item.getId());
            if (data != null) {
                data.setNodeStatus(CShowNode.eNodeStatus.eSelected);
            }
            else {
                item.setNodeStatus(CShowNode.eNodeStatus.eSelected);
                selecetCheckMap.put(item.getId(), item);
            }
        }
        refreshData();
    }
    @Override
    public void refreshAdapter() {
        // Redraws the session rows so their check boxes follow the map.
        adapter.notifyDataSetChanged();
    }
}
