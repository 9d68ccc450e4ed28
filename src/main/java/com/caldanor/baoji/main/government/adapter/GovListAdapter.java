/*
 * Backs a list of government entries, each row showing a title and an owning-organization line,
 * and opens a detail page when a row is tapped. The items live in one ArrayList, and setData
 * refills that list in place. The search flag, set through setSearch, decides in getView whether a
 * row gets a click handler. Rows are recycled through a GovListViewHolder kept as the view tag, so
 * getView rewrites every bound field on each call.
 */
package com.caldanor.baoji.main.government.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.utils.StringUtils;
import com.caldanor.baoji.main.common.NewsActivity;
import com.caldanor.baoji.main.government.bean.GovListBean;

import java.util.ArrayList;

public class GovListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before any setData. The two-argument constructor replaces it
     * with the caller's list object itself, so later setData calls clear and refill that same
     * object.
     */
    private ArrayList<GovListBean> data = new ArrayList<>();
    /**
     * When true, getView removes row click handlers. setSearch does not notify the list, so the
     * change only reaches rows bound after it.
     */
    private boolean search = false;
    private Context context;

    public GovListAdapter(Context context) {
        this.context = context;
    }

    public GovListAdapter(Context context, ArrayList<GovListBean> list) {
        this.context = context;
        this.data = list;
    }

    /**
     * Contents are replaced in place. The new items are copied first, so passing the adapter's own
     * list keeps them.
     */
    public void setData(ArrayList<GovListBean> list) {
        ArrayList<GovListBean> items = new ArrayList<>(list);
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GovListBean bean = data.get(i);
        GovListViewHolder holder;
        if (view == null) {
            holder = new GovListViewHolder();
            // The row is inflated without a parent. Its two TextViews are cached in the holder,
            // which is stored as the tag and read back in the else branch when a row is reused.
            view = LayoutInflater.from(context).inflate(R.layout.gov_list_right_item, null);
            holder.title = view.findViewById(R.id.gov_list_right_title);
            holder.des = view.findViewById(R.id.gov_list_right_des);
            view.setTag(holder);
        } else {
            holder = (GovListViewHolder) view.getTag();
        }

        // A blank name leaves the title empty, so a recycled row never keeps the last item's name.
        if (!StringUtils.isValidate(bean.getName())) {
            holder.title.setText(bean.getName());
        } else {
            holder.title.setText("");
        }

        // The second line follows the same check: the org_belong label is prefixed to the
        // organization name, and otherwise the org_belong_unkown text fills the line.
        if (!StringUtils.isValidate(bean.getOrgName())) {
            holder.des.setText(context.getString(R.string.org_belong) + bean.getOrgName());
        } else {
            holder.des.setText(context.getString(R.string.org_belong_unkown));
        }

        // The listener is set again on every bind, so a recycled row always opens the bean it now
        // shows.
        if (!search) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id goes out both as a string extra and appended to the detail page
                    // address. The context must be an Activity, because the launch casts it and
                    // asks for a result with request code 104.
                    String id = String.valueOf(bean.getId());
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", "gov");
                    intent.putExtra("loadUrl", "http://zwfwzx.baoji.gov.cn/icity/app/gov/govDetails_2.1.1.15.html?id=" + bean.getId());
                    intent.putExtra("finsh", "gov");
                    ((Activity) context).startActivityForResult(intent, 104);
                }
            });

        } else {
            // Clearing the handler stops a row recycled from non-search mode from still opening
            // its earlier item.
            view.setOnClickListener(null);
        }



        return view;
    }

    class GovListViewHolder {
        TextView title;
        TextView des;
    }


}
