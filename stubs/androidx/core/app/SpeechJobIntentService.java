// Stands in for the speech widget's JobIntentService variant shipped with the maker's speech module.
package androidx.core.app;

public abstract class SpeechJobIntentService extends JobIntentService {
}
