// Stand-in for ButterKnife's @BindView (com.jakewharton:butterknife). The binders are checked in
// (RecentCallActivity_ViewBinder/_ViewBinding), so no annotation processor reads this; it only marks fields.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface BindView {
    int value();
}
