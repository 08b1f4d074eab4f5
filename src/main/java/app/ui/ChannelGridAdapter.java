/*
 * Renders activity.currentItems in one of two shapes, chosen by whether activity.channelList is a
 * GridView. A grid gets poster cards made of artwork with a rating badge, a name label and a
 * watch-progress bar. Any other list gets compact icon-and-title rows. Both shapes read favorites,
 * the names-hidden setting, the current item and the shared image loader from the activity at bind
 * time, so changes appear on the next getView. Views are built once and then re-read by child
 * index, so the build order and the bind code must stay in step.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.falconpro.trial.MainActivity;

import java.util.Set;

/** Rows and poster cards for the current item list. */
public final class ChannelGridAdapter extends BaseAdapter {
    public final MainActivity activity;
    public ChannelGridAdapter(MainActivity activity) { this.activity = activity; }

    @Override
    public int getCount() {
        // The adapter keeps no copy: count and items come straight from activity.currentItems as
        // it is when the view asks.
        return activity.currentItems.size();
    }

    @Override
    public Object getItem(int index) {
        return activity.currentItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View recycle, ViewGroup parent) {
        Set<String> favs = activity.favorites;
        // The card or row shape follows the type of activity.channelList, not the parent passed
        // in.
        if (activity.channelList instanceof GridView) {
            LinearLayout card;
            ImageView poster;
            TextView name;
            // A new card's children are 0 the FrameLayout (poster at 0, rating at 1), 1 the name
            // and 2 the progress bar. The recycle branch and the bind code below cast by these
            // indexes.
            if (!(recycle instanceof LinearLayout)) {
                card = activity.createVerticalLayout(); card.setGravity(Gravity.CENTER); card.setPadding(0, 0, 0, 0);
                // Clipping to the outline keeps the cropped poster inside the rounded background
                // set further down.
                card.setClipToOutline(true);
                poster = new ImageView(activity); poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout artwork = new FrameLayout(activity);
                artwork.addView(poster, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView rating = activity.createTextView(12, 0xFFFFFFFF, "");
                rating.setTag("card-rating"); rating.setGravity(Gravity.CENTER); rating.setTypeface(null, Typeface.BOLD);
                rating.setPadding(activity.dpToPx(7), activity.dpToPx(3), activity.dpToPx(7), activity.dpToPx(3));
                GradientDrawable badge = new GradientDrawable(); badge.setColor(0xEE087F9E); badge.setCornerRadius(activity.dpToPx(5));
                rating.setBackground(badge);
                FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT);
                badgeParams.setMargins(
                        activity.dpToPx(5), activity.dpToPx(5), activity.dpToPx(5), activity.dpToPx(5));
                artwork.addView(rating, badgeParams);
                // With height 0 and weight 1, the artwork takes whatever card height is left after
                // the label and the bar.
                card.addView(artwork, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                name = activity.createTextView(11, 0xFFF4F5F8, "");
                name.setGravity(Gravity.CENTER); name.setMaxLines(2); name.setEllipsize(android.text.TextUtils.TruncateAt.END); name.setPadding(0, activity.dpToPx(3), 0, 0);
                card.addView(name, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(32)));
                ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                card.addView(progress, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(3)));
            } else {
                card = (LinearLayout) recycle; poster = (ImageView) ((FrameLayout) card.getChildAt(0)).getChildAt(0);
                name = (TextView) card.getChildAt(1);
            }
            DownloadRequest item = activity.currentItems.get(index);
            // A max of 1000 lets the per-mille value go in directly: 250 fills a quarter of the
            // bar.
            ProgressBar progress = (ProgressBar) card.getChildAt(2); progress.setMax(1000);
            // Only "vod" items look up saved progress. Every other type gets 0, which hides the
            // bar on the next line.
            progress.setProgress(item.type.equals("vod") ? WatchProgressTracker.getProgressPermille(activity,
                    activity.accountKey(), MainActivity.itemKey(item)) : 0);
            progress.setProgressTintList(ColorStateList.valueOf(0xFFFFD33D)); progress.setVisibility(progress.getProgress() > 0 ? View.VISIBLE : View.GONE);
            // Favorites are matched by MainActivity.itemKey and shown with a star prefix.
            name.setText((favs.contains(MainActivity.itemKey(item)) ? "★ " : "") + item.title); name.setVisibility(activity.isNamesHidden() ? View.GONE : View.VISIBLE);
            card.setContentDescription(item.title); boolean live = "live".equals(item.type);
            TextView rating = (TextView) ((FrameLayout) card.getChildAt(0)).getChildAt(1);
            // The badge is hidden for live items and for an empty rating, so a recycled card does
            // not keep an old badge.
            rating.setText(item.rating); rating.setVisibility(
                    live || item.rating.isEmpty() ? View.GONE : View.VISIBLE);
            rating.setContentDescription("التقييم " + item.rating + " من 10");
            // The column width can be 0 or less before the grid has laid out. In that case 130dp
            // is used so the height below is not collapsed.
            int columnWidth = ((GridView) parent).getColumnWidth();
            if (columnWidth <= 0) columnWidth = activity.dpToPx(130);
            // Live items use FIT_CENTER and others CENTER_CROP, set on every bind because recycled
            // cards can change type.
            poster.setScaleType(live ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            // The label is 26dp for non-live items on the mobile layout and 40dp in every other
            // case.
            int labelHeight = activity.isMobileLayout() && !live ? activity.dpToPx(26) : activity.dpToPx(40);
            // The label keeps its height; the card leaves no room for it when names are hidden
            int cardLabelHeight = activity.isNamesHidden() ? 0 : labelHeight;
            name.setTextSize(activity.isMobileLayout() && !live ? 9 : 11);
            name.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, labelHeight));
            name.setPadding(activity.dpToPx(6), activity.dpToPx(3), activity.dpToPx(6), activity.dpToPx(3));
            // Live cards are a fixed 88dp. Other cards are 1.5 times the column width plus the
            // label plus 3dp when the bar shows. For example, a 200px column, a 78px label and a
            // visible 9px bar give 300+78+9 = 387px; with names hidden the total is 309px.
            card.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    live ? activity.dpToPx(88) : Math.round(columnWidth * 1.5f) + cardLabelHeight
                            + (progress.getVisibility() == View.VISIBLE ? activity.dpToPx(3) : 0)));
            // The highlight matches on the id, so an equal item from another list instance also
            // gets it.
            card.setBackground(activity.roundedDrawable(
                    activity.currentItem != null && activity.currentItem.id.equals(item.id)
                            ? 0xFF07677A : 0xFF101010)
            );
            // The shared loader's baseUrl is set from the account before each display call, since
            // the same loader serves every card.
            activity.imageLoader.baseUrl = (String) activity.account.base; activity.imageLoader.display(poster, item.image);
            return card;
        }
        LinearLayout row;
        // A new row's children are 0 the 32dp icon and 1 the title, and the bind code below reads
        // them by those indexes.
        if (!(recycle instanceof LinearLayout)) {
            row = new LinearLayout(activity); row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(activity.dpToPx(8), activity.dpToPx(3), activity.dpToPx(4), activity.dpToPx(3));
            ImageView icon = new ImageView(activity); icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(icon, new LinearLayout.LayoutParams(activity.dpToPx(32), activity.dpToPx(32)));
            TextView title = activity.createTextView(activity.isMobileLayout() ? 13 : 14, 0xFFF4F5F8, "");
            title.setMaxLines(2); title.setEllipsize(android.text.TextUtils.TruncateAt.END);
            row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        } else {
            row = (LinearLayout) recycle;
        }
        DownloadRequest item = activity.currentItems.get(index); row.getChildAt(1).setVisibility(activity.isNamesHidden() ? View.GONE : View.VISIBLE); row.setContentDescription(item.title);
        ((TextView) row.getChildAt(1)).setText((favs.contains(MainActivity.itemKey(item)) ? "★ " : "") + item.title);
        ImageView icon = (ImageView) row.getChildAt(0);
        activity.imageLoader.baseUrl = (String) activity.account.base; activity.imageLoader.display(icon, item.image);
        // The row height is reset on each bind: 42dp on the mobile layout and 40dp otherwise.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.dpToPx(activity.isMobileLayout() ? 42 : 40)));
        // As with cards, the highlight compares ids only, and 0 clears it on rows that are not
        // current.
        row.setBackgroundColor(activity.currentItem != null && activity.currentItem.id.equals(item.id) ? 0xFF07677A : 0);
        return row;
    }
}
