/*
 * Looks up the fragment's hint text, list and refresh layout by id and assigns them to its fields.
 * findRequiredView fails with the given field description if an id is absent from the layout.
 * unbind sets the same three fields back to null.
 */
package fm.tingyou.ui.spot;

import android.view.View;

import butterknife.ButterKnife;

import fm.tingyou.R;

public class SpotListFragment$$ViewBinder<T extends fm.tingyou.ui.spot.SpotListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.tvHint = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
