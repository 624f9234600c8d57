// Stand-in for ButterKnife's internal ViewBinder (com.jakewharton:butterknife 8.x), as the checked-in
// RecentCallActivity_ViewBinder implements it.
package butterknife.internal;

import butterknife.Unbinder;

public interface ViewBinder<T> {
    Unbinder bind(Finder finder, T target, Object source);
}
