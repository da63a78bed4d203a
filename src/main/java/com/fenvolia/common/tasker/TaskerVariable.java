package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or getter whose value a plug-in returns to Tasker as a local variable.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface TaskerVariable {
    // Becomes the Tasker name once the prefix is added and the result is made compatible.
    String Name();

    // Shown to the user; not used in the variable name.
    String Label();
}
