/*
 * Connects SpotDetailActivity to its layout. bind looks up each view by id in source, casts it to
 * the field's type and stores it on the target. For the subtitle, distance and pause views it also
 * installs click listeners that call subtitle, daohang and pause. unbind nulls the same fields, so
 * the target holds no views after it, and bind must run before any code reads them.
 */
package fm.tingyou.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.tingyou.R;
import fm.tingyou.ui.widget.ForegroundImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SpotDetailActivity$$ViewBinder<T extends fm.tingyou.ui.SpotDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id makes findRequiredView fail with the quoted description,
   * which names the field and any click method, so a layout lacking one of these views stops
   * binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_detail_main, "field 'ivDetailMain'");
    target.ivDetailMain = finder.castView(view, R.id.iv_detail_main, "field 'ivDetailMain'");
    // The field named seekBar is bound to the pb_detail_progress id, and castView returns it as a
    // SeekBar.
    view = finder.findRequiredView(source, R.id.pb_detail_progress, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.pb_detail_progress, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'tvDetailTitle'");
    target.tvDetailTitle = finder.castView(view, R.id.tv_detail_title, "field 'tvDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_detail_subtitle, "field 'tvDetailSubtitle' and method 'subtitle'");
    target.tvDetailSubtitle = finder.castView(view, R.id.tv_detail_subtitle, "field 'tvDetailSubtitle'");
    // The debouncing listener ignores a second click that arrives before it re-enables itself, so
    // a fast double tap forwards one call to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.subtitle(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_detail_distance, "field 'tvDetailDistance' and method 'daohang'");
    target.tvDetailDistance = finder.castView(view, R.id.tv_detail_distance, "field 'tvDetailDistance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.daohang(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_detail_current_time, "field 'tvDetailCurrentTime'");
    target.tvDetailCurrentTime = finder.castView(view, R.id.tv_detail_current_time, "field 'tvDetailCurrentTime'");
    view = finder.findRequiredView(source, R.id.tv_detail_total_time, "field 'tvDetailTotalTime'");
    target.tvDetailTotalTime = finder.castView(view, R.id.tv_detail_total_time, "field 'tvDetailTotalTime'");
    view = finder.findRequiredView(source, R.id.ll_control, "field 'llControl'");
    target.llControl = finder.castView(view, R.id.ll_control, "field 'llControl'");
    view = finder.findRequiredView(source, R.id.iv_pause, "field 'ivPause' and method 'pause'");
    target.ivPause = finder.castView(view, R.id.iv_pause, "field 'ivPause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pause(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_detail_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.pb_detail_loading, "field 'pbLoading'");
  }

  /**
   * Clears only the fields; the click listeners set in bind stay attached to the views and still
   * hold the target they captured.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ivDetailMain = null;
    target.seekBar = null;
    target.tvDetailTitle = null;
    target.tvDetailSubtitle = null;
    target.tvDetailDistance = null;
    target.tvDetailCurrentTime = null;
    target.tvDetailTotalTime = null;
    target.llControl = null;
    target.ivPause = null;
    target.pbLoading = null;
  }
}
