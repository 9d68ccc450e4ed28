/*
 * Lists home-page image banners. Each row loads a HomeValue image with Picasso, scaled to the
 * screen width and one sixth of that width in height, and passes taps to MyApplication.clickEvent.
 * Relative image paths get the site root prefixed before loading, and rows without a usable path
 * show a default drawable. setData swaps in the caller's list by reference, and rows are recycled
 * through a HomeValueViewHolder stored as the view tag.
 */
package com.caldanor.baoji.main.government.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.base.utils.StringUtils;
import com.caldanor.baoji.base.utils.ScreenUtils;
import com.caldanor.baoji.main.government.bean.HomeValue;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class HomeValueAdapter extends BaseAdapter {
    public Context context;
    List<HomeValue> homeValues;

    public HomeValueAdapter(Context context) {
        this.homeValues = new ArrayList<>();
        this.context = context;
    }


    /**
     * Keeps the caller's list object. Unlike the constructor's empty list, a null here makes
     * getCount throw.
     */
    public void setData(List<HomeValue> data) {
        homeValues = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return homeValues.size();
    }

    @Override
    public Object getItem(int i) {
        return homeValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HomeValueViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.home_page_fragm_home_lv_item, null);
            holder = new HomeValueViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HomeValueViewHolder) view.getTag();
        }
        final HomeValue homeValue = homeValues.get(i);
        // Appending "" turns a null URL into the text "null", so the check below always receives a
        // non-null string.
        String result = homeValue.getImageUrl() + "";

        if (!StringUtils.isValidate(result)) {
            String path = result;
            // Any https address also starts with "http", so the first test alone decides. A
            // relative path such as "/a.png" gets the site root placed in front of it.
            if (!path.startsWith("http") && !path.startsWith("https")) {
                path = "http://zwfwzx.baoji.gov.cn/icity" + path;
            }

            Transformation transformation = new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {

                    // The screen width is read again each time a bitmap is transformed.
                    int width = ScreenUtils.getScreenW(context);

                    return getScaleBitmap(source, width);
                }

                @Override
                public String key() {
                    // The key is the same string for every screen width, so Picasso treats results
                    // made for different widths as one transformation.
                    return "transformation desiredWidth";
                }

                //按指定宽度缩放，高度为宽度的六分之一
                private Bitmap getScaleBitmap(Bitmap source, int width) {
                    // Returns the source untouched when it has zero width or when the target size
                    // would be zero.
                    if (source.getWidth() == 0) {
                        return source;
                    }

                    // The height is width / 6, truncated. A 1080-pixel screen gives 180, while any
                    // width under 6 gives 0 and leaves the source as it is.
                    int targetHeight = (int) (width / 6.0);
                    if (targetHeight == 0 || width == 0) {
                        return source;
                    }
                    Bitmap result = Bitmap.createScaledBitmap(source, width, targetHeight, false);
                    // Picasso expects a transformation that returns a new bitmap to recycle the
                    // source. createScaledBitmap can hand back the source itself when the size
                    // already matches, so the source is recycled only when a new bitmap came back.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                }
            };

            // The default drawable shows while the image loads and is kept if loading fails.
            Picasso.with(context).load(path)
                    .placeholder(R.drawable.avatar_comment_default)
                    .error(R.drawable.avatar_comment_default)
                    .transform(transformation)
                    .into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.avatar_comment_default);
        }

        // The listener is set on every bind, so a recycled row reports the HomeValue it currently
        // shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.get().clickEvent(homeValue, context, "");
            }
        });
        return view;
    }

    static class HomeValueViewHolder {
        ImageView image;

        public HomeValueViewHolder(View view) {
            image = view.findViewById(R.id.iv);
        }
    }
}
