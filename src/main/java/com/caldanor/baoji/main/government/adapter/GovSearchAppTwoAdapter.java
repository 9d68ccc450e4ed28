/*
 * Shows service entries from GovAppBean as an icon and a title, and launches WHhallh5Activity for
 * the tapped entry. The caller's list is installed by setData and rows are bound through a holder
 * reused from the view tag. A tap sends the source tag "SearchAppTwo" together with the title and
 * the row position. Those are the only values that tell the opened page which entry was chosen.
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

public class GovSearchAppTwoAdapter extends BaseAdapter {
    private List<GovAppBean> apps = new ArrayList<GovAppBean>();
    private MainActivity activity;
    private LayoutInflater inflater;

    /**
     * Casts to MainActivity, so passing any other Activity throws ClassCastException here.
     */
    public GovSearchAppTwoAdapter(Activity activity) {
        this.activity = (MainActivity) activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Stores the given list by reference and refreshes the view. A null list is reported as zero
     * rows by getCount.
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
        GovSearchAppTwoViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gov_service_item, null);
            holder = new GovSearchAppTwoViewHolder();
            holder.title = view.findViewById(R.id.gov_app_item_tv);
            holder.icon = view.findViewById(R.id.gov_app_item_iv);
            holder.layout = view.findViewById(R.id.gov_app_item_rl);
            view.setTag(holder);
        } else {
            // Reuses the holder stored with setTag when the row was first inflated.
            holder = (GovSearchAppTwoViewHolder) view.getTag();
        }

        if (apps.size() == 0) {
            return null;
        } else {
            holder.title.setText(apps.get(position).getTitle());
            holder.icon.setImageResource(apps.get(position).getImageId());
            // The listener is replaced on each bind and captures the final position, so taps on a
            // recycled row follow its current entry.
            holder.layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent(activity, WHhallh5Activity.class);
                    // "SearchAppTwo" marks this launch source apart from the other search adapter,
                    // which sends "SearchApp".
                    intent.putExtra("comefrom", "SearchAppTwo");
                    intent.putExtra("common_h5_title", apps.get(position).getTitle());
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                }
            });
            return view;
        }
    }

    class GovSearchAppTwoViewHolder {
        public TextView title;
        public ImageView icon;
        public RelativeLayout layout;
    }

}
