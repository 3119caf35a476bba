/*
 * Binds ControlFragment's views and click handlers by resource id, and clears the field references
 * in unbind. findRequiredView throws if the layout lacks an id, so each id listed here must exist
 * in the fragment's layout.
 */
package fm.tingyou.ui.controlbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.tingyou.R;

public class ControlFragment$$ViewBinder<T extends ControlFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_control_avatar, "field 'ivControlAvatar'");
        target.ivControlAvatar = finder.castView(view, R.id.iv_control_avatar, "field 'ivControlAvatar'");
        view = finder.findRequiredView(source, R.id.tv_control_title, "field 'tvControlTitle'");
        target.tvControlTitle = finder.castView(view, R.id.tv_control_title, "field 'tvControlTitle'");
        view = finder.findRequiredView(source, R.id.tv_control_subtitle, "field 'tvControlSubtitle'");
        target.tvControlSubtitle = finder.castView(view, R.id.tv_control_subtitle, "field 'tvControlSubtitle'");
        // The play button is bound both as a field and as a click target, so one lookup serves
        // both.
        view = finder.findRequiredView(source, R.id.iv_control_play, "field 'ivControlPlay' and method 'OnClickPlay'");
        target.ivControlPlay = finder.castView(view, R.id.iv_control_play, "field 'ivControlPlay'");
        // ButterKnife's debouncing listener drops a second click that arrives in the same frame,
        // so a fast double tap does not toggle playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickPlay();
            }
        });
        // The directions button and the outer container are click targets only, with no field, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.iv_control_directions, "method 'OnClickIvDirections'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickIvDirections();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_control, "method 'OnClickLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickLl();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind nulls the four fields but leaves the click listeners on the views. After it runs,
        // any fragment code that touches these fields will fail.
        target.ivControlAvatar = null;
        target.tvControlTitle = null;
        target.tvControlSubtitle = null;
        target.ivControlPlay = null;
    }
}
