// Stand-in for the Icepick library (icepick.State): marks a field that the class's generated
// <Class>$$Icepick injector saves and restores. No processor runs here; the injectors are committed.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
