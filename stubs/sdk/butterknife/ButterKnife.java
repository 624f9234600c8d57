// Stand-in for ButterKnife's runtime entry (com.jakewharton:butterknife). The app's binders are checked
// in under the names <Target>_ViewBinder, so bind(Activity) loads that class reflectively and lets it
// bind the activity's views, as the 8.x runtime does.
package butterknife;

import android.app.Activity;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ButterKnife {

    private ButterKnife() {
    }

    @SuppressWarnings("unchecked")
    public static Unbinder bind(Activity target) {
        Class<?> cls = target.getClass();
        // A subclass without its own binder is bound by the nearest superclass's binder.
        while (cls != null && cls != Activity.class) {
            ViewBinder<Object> binder;
            try {
                Class<?> binderClass = Class.forName(cls.getName() + "_ViewBinder", true, cls.getClassLoader());
                binder = (ViewBinder<Object>) binderClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                cls = cls.getSuperclass();
                continue;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create view binder for " + cls.getName(), e);
            }
            return binder.bind(Finder.ACTIVITY, target, target);
        }
        // No binder anywhere in the hierarchy: nothing to bind.
        return new Unbinder() {
            @Override
            public void unbind() {
            }
        };
    }
}
