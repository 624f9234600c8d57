// Stand-in for ButterKnife's @OnItemClick (com.jakewharton:butterknife). Marks a handler; the checked-in
// _ViewBinding wires the listener itself.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnItemClick {
    int[] value() default {};
}
