/*
 * Google sign-in settings placed on a service type; RUNTIME retention lets ActivityGivePermission
 * read them by reflection, and Scopes is the only required element.
 */
package com.fenvolia.retrofit.annotation;

import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthorizationGoogle {
    String CliendID() default "";
    String[] Scopes();
    ArgsGoogleAuth.RequestServerAuthCode RequestServerAuthCode() default ArgsGoogleAuth.RequestServerAuthCode.no;
}
