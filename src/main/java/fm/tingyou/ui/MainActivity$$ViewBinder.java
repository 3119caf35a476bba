/*
 * Binds MainActivity's views by id and wires the search box click; bind runs from
 * ButterKnife.bind, and unbind nulls the same fields. Each findRequiredView throws if the id is
 * missing from the layout, and its message names the field. The fields are package-private so that
 * this class, in the same package, can assign them.
 */
package fm.tingyou.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.tingyou.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_main_search, "field 'tvMainSearch' and method 'showSearchDialog'");
        target.tvMainSearch = finder.castView(view, R.id.tv_main_search, "field 'tvMainSearch'");
        // Debouncing drops a tap that follows another too closely, so a quick double tap opens the
        // search dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSearchDialog();
            }
        });
        view = finder.findRequiredView(source, R.id.vp_banner, "field 'vpBanner'");
        target.vpBanner = finder.castView(view, R.id.vp_banner, "field 'vpBanner'");
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.vp_spot, "field 'vpSpot'");
        target.vpSpot = finder.castView(view, R.id.vp_spot, "field 'vpSpot'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the activity no longer references these views.
        target.toolbar = null;
        target.tvMainSearch = null;
        target.vpBanner = null;
        target.tabLayout = null;
        target.vpSpot = null;
    }
}
