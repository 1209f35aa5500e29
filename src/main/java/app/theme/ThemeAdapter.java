/*
 * Shows a list that mixes themes with native ads and lets the user pick a theme. setThemes
 * supplies the list; getItemViewType maps each item to a view type, onCreateViewHolder inflates
 * the matching layout and onBindViewHolder fills it. Tapping a theme opens a confirmation dialog,
 * and confirming returns the theme to the hosting activity as its result and closes it.
 */
package app.theme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.calnerel.entity.ThemeEntity;
import com.calnerel.main.NativeAdLoader;
import com.calnerel.main.ChoiceThemeActivity;
import com.minyue.dixiaoqu3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ChoiceThemeActivity activity;
    /**
     * Holds ThemeEntity items and ads side by side; null counts as an empty list.
     */
    private List<Object> themes;

    public ThemeAdapter(ChoiceThemeActivity activity) {
        this.activity = activity;
    }

    public void setThemes(List<Object> themes) {
        // Keeps the caller's list rather than a copy and redraws every row.
        this.themes = themes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is a theme; any other object is type 1 and gets the ad layout.
        Object theme = themes.get(position);
        int type;
        if (theme instanceof ThemeEntity) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object theme = themes.get(position);
        if (theme instanceof ThemeEntity) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            ThemeEntity entity = (ThemeEntity) theme;
            viewHolder.nameView.setText(entity.name);
            // The entity is stored as the row's tag so the shared click listener can recover it.
            viewHolder.itemView.setTag(entity);
            ImageLoader.getInstance().displayImage(entity.getFirstImage_T(), viewHolder.imageView);
            holder.itemView.setOnClickListener(this);
        } else if (theme instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) theme;
            NativeAdLoader.Companion.bindNativeAd(nativeAd, ((AdViewHolder) holder).adView);
        }
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if (o instanceof ThemeEntity) {
            final ThemeEntity theme = (ThemeEntity) o;
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertTheme);
            dialog.setTitle(R.string.text_hint);
            // Every "#" in the localized message is replaced by the theme's Size() value.
            dialog.setMessage(activity.getString(R.string.msg_confirmusetheme).replace("#", String.valueOf(theme.Size())));
            dialog.setCancelable(true);
            dialog.setPositiveButton("OK", (dialogInterface, i) -> onThemeConfirmed(theme, dialogInterface, i));
            dialog.setNegativeButton(R.string.text_button_cancel, (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.create().show();
        }
    }

    private void onThemeConfirmed(ThemeEntity theme, DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        // The theme travels as the "data" extra, so ThemeEntity must be Parcelable or Serializable
        // for this overload to compile.
        intent.putExtra("data", theme);
        // The caller receives RESULT_OK with the theme, and this activity closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        dialogInterface.dismiss();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 must inflate a layout whose root is a NativeAdView, since the result is cast
        // directly.
        if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_native_ver, parent, false);
            holder = new AdViewHolder((NativeAdView) inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
            holder = new ThemeViewHolder(inflate);
        }
        return holder;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private NativeAdView adView;

        AdViewHolder(NativeAdView itemView) {
            super(itemView);
            adView = itemView;
            // Registers the asset views so the ads SDK knows where the media, headline and
            // call-to-action assets are shown.
            itemView.setMediaView(itemView.findViewById(R.id.ad_media));
            itemView.setHeadlineView(itemView.findViewById(R.id.contentad_headline));
            itemView.setCallToActionView(itemView.findViewById(R.id.ad_call_to_action));
        }
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_theme_name);
            imageView = itemView.findViewById(R.id.iv_theme);
        }
    }
}
