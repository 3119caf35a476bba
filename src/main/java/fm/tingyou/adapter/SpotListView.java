/*
 * Binds a spot list entry to a reusable row view. The views are found once after inflation, and
 * each bind sets the title, a formatted distance and the cover image through Picasso. The whole
 * row is clickable and reports its action to the adapter. Subclasses change the look by overriding
 * getLayoutId alone.
 */
package fm.tingyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.tingyou.R;
import fm.tingyou.model.DataEntity;

import io.nlopez.smartadapters.views.BindableFrameLayout;

/**
 * One spot of the spot grid: cover, title and distance; a tap reports R.id.ll_spot.
 */
public class SpotListView extends BindableFrameLayout<DataEntity> {
    ImageView ivSpotCover;
    TextView tvSpotTitle;
    TextView tvSpotDistance;

    public SpotListView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_spot;
    }

    @Override
    public void onViewInflated() {
        // Called from the super constructor, right after the layout is inflated.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ivSpotCover = (ImageView) findViewById(R.id.iv_spot_cover);
        tvSpotTitle = (TextView) findViewById(R.id.tv_spot_title);
        tvSpotDistance = (TextView) findViewById(R.id.tv_spot_distance);
        // The listener is on the whole view rather than a child, so a tap anywhere on the row
        // counts.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemAction(R.id.ll_spot);
            }
        });
    }

    @Override
    public void bind(DataEntity item) {
        tvSpotTitle.setText(item.getTitle());
        // Same form as the spot page: 850 gives "850M", 1530 gives "1.5KM".
        int d = item.getDistance();
        // The boundary is inclusive: 1000 shows "1000M" and 1001 shows "1.0KM".
        tvSpotDistance.setText(d <= 1000 ? String.format("%dM", d) : String.format("%.1fKM", d / 1000f));
        // Picasso refuses an empty path; null shows no image.
        Picasso.with(getContext())
                .load(TextUtils.isEmpty(item.getCover()) ? null : item.getCover())
                .fit()
                .centerCrop()
                .into(ivSpotCover);
    }
}
