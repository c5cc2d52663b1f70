// Stand-in for Google's User Messaging Platform form error.
package consent;

public class ConsentStatus {
}
