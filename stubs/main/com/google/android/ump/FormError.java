// Stand-in for Google's User Messaging Platform, modelling a user in the EEA: consent is REQUIRED
// until a consent form is shown, then OBTAINED. The form writes nothing: the choices are the IABTCF_*
// keys already in default SharedPreferences. Each call is logged under the tag "UMP".
package com.google.android.ump;

/**
 * No error code or message, unlike the real FormError.
 */
public class FormError {
}
