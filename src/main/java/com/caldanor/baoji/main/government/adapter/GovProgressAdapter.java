/*
 * Renders progress-query results. Each row shows the item name, the legal time limit, the
 * estimated completion and a vertical list of handling steps built from the bean's COURSELIST. The
 * list given to the constructor is kept by reference and never replaced, so callers change it and
 * notify the adapter themselves. getView inflates a fresh row on every call, so any field whose
 * value fails the isValidate test is simply left at the layout's default text.
 */
package com.caldanor.baoji.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.utils.StringUtils;
import com.caldanor.baoji.main.government.bean.GovProgressBean;

import java.util.List;

public class GovProgressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, since getCount reads its size directly.
     */
    private List<GovProgressBean> progressList;

    public GovProgressAdapter(Context context,List<GovProgressBean> progressList) {
        this.context = context;
        this.progressList = progressList;
    }


    @Override
    public int getCount() {
        return progressList.size();
    }

    @Override
    public Object getItem(int position) {
        return progressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GovProgressBean govProgressBean = progressList.get(position);
        GovProgressViewHolder holder = null;
        // 每次都重新加载布局，不复用convertView
        if(true){
            // Because this branch runs every time, the holder is never stored with setTag and
            // convertView is never read back. Each row therefore starts from a clean layout, and
            // nothing from an earlier item carries over.
            holder = new GovProgressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item,null);
            holder.title = convertView.findViewById(R.id.tv_gov_progress_title);
            holder.time = convertView.findViewById(R.id.gov_progress_time);
            holder.finishTime = convertView.findViewById(R.id.tv_gov_finish_time);
            holder.people = convertView.findViewById(R.id.gov_progress_people);
        }else {
            holder = (GovProgressViewHolder) convertView.getTag();
        }

        if(!StringUtils.isValidate(govProgressBean.getITEM_NAME())){
            holder.title.setText(govProgressBean.getITEM_NAME());
        }

        if(!StringUtils.isValidate(govProgressBean.getLAW_TIME())){
            // The day count is followed by the weekdays label, so a LAW_TIME of "5" shows as 5
            // followed by that label's text.
            holder.time.setText(govProgressBean.getLAW_TIME()+context.getString(R.string.weekdays));
        }

        if(!StringUtils.isValidate(govProgressBean.getTIME_LIMIT())){
            // The text is joined from three parts in order: the etimate label, TIME_LIMIT, then
            // the completed label.
            holder.finishTime.setText(context.getString(R.string.etimate)+govProgressBean.getTIME_LIMIT()+context.getString(R.string.completed));
        }

        // COURSELIST must be non-null here. When it is empty, the people container keeps whatever
        // the layout holds.
        if(govProgressBean.getCOURSELIST().size()>0){
            // Clears the container, then adds one step row per COURSELIST entry in list order.
            holder.people.removeAllViews();
            for (int i = 0; i < govProgressBean.getCOURSELIST().size(); i++) {
                // Each step row is inflated without a parent. It shows the node name followed by
                // ": ", the user name and the send time, and each of these is set only when it
                // passes the same check.
                View view = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item_ln,null);
                TextView peopleType = view.findViewById(R.id.tv_gov_progress_people_type);
                TextView peopleName = view.findViewById(R.id.tv_gov_progress_people_name);
                TextView peopleTime = view.findViewById(R.id.tv_gov_progress_people_time);
                if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(i).getCURRENT_NODE_NAME())){
                    peopleType.setText(govProgressBean.getCOURSELIST().get(i).getCURRENT_NODE_NAME()+": ");
                }
                if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(i).getUSER_NAME())){
                    peopleName.setText(govProgressBean.getCOURSELIST().get(i).getUSER_NAME());
                }
                if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(i).getSEND_TIME())){
                    peopleTime.setText(govProgressBean.getCOURSELIST().get(i).getSEND_TIME());
                }
                holder.people.addView(view);
            }
        }

        return convertView;
    }

    class GovProgressViewHolder{
        TextView title;
        TextView time;
        TextView finishTime;
        LinearLayout people;
    }
}
