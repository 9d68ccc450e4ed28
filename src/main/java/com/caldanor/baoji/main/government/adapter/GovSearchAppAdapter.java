/*
 * Shows service entries as an icon plus a title taken from GovAppBean, and opens WHhallh5Activity
 * when one is tapped. setData swaps in the caller's list and refreshes the view. getView binds a
 * position through a holder kept as the view tag. The tap sends the source tag "SearchApp", the
 * entry title and the row position; no other identifying value goes with it.
 */
package com.caldanor.baoji.main.government.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.view.NoDoubleClickListener;
import com.caldanor.baoji.main.common.MainActivity;
import com.caldanor.baoji.main.government.bean.GovAppBean;
import com.caldanor.baoji.main.government.whactivity.WHhallh5Activity;

import java.util.ArrayList;
import java.util.List;

public class GovSearchAppAdapter extends BaseAdapter {
    private List<GovAppBean> apps = new ArrayList<GovAppBean>();
    private MainActivity activity;
    private LayoutInflater inflater;

    /**
     * The activity must be a MainActivity; any other Activity makes the cast throw
     * ClassCastException during construction.
     */
    public GovSearchAppAdapter(Activity activity) {
        this.activity = (MainActivity) activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Keeps the caller's list object itself rather than a copy. A null list makes getCount report
     * zero.
     */
    public void setData(List<GovAppBean> appBeen) {
        apps = appBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        GovSearchAppViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gov_service_item, null);
            holder = new GovSearchAppViewHolder();
            holder.title = view.findViewById(R.id.gov_app_item_tv);
            holder.icon = view.findViewById(R.id.gov_app_item_iv);
            holder.layout = view.findViewById(R.id.gov_app_item_rl);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above, so no lookups are
            // repeated.
            holder = (GovSearchAppViewHolder) view.getTag();
        }

        if (apps.size() == 0) {
            return null;
        } else {
            holder.title.setText(apps.get(position).getTitle());
            holder.icon.setImageResource(apps.get(position).getImageId());
            // A new NoDoubleClickListener is attached on every bind. It captures the final
            // position, so a recycled row launches for the entry it now shows.
            holder.layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent(activity, WHhallh5Activity.class);
                    // The receiving activity gets "SearchApp" as the source, plus the title and
                    // the position of the tapped entry.
                    intent.putExtra("comefrom", "SearchApp");
                    intent.putExtra("common_h5_title", apps.get(position).getTitle());
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                }
            });
            return view;
        }
    }

    class GovSearchAppViewHolder {
        public TextView title;
        public ImageView icon;
        public RelativeLayout layout;
    }

}
