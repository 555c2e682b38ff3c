// Stand-in for the preference fragment fix library (not served on Maven Central): a plain
// PreferenceFragmentCompat base; the theme sets preferenceTheme, so nothing else is needed.
package android.support.v7.preference;

public abstract class PreferenceFragmentCompatFix extends PreferenceFragmentCompat {
}
