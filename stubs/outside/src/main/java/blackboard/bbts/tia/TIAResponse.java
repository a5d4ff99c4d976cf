/* Stand-in for the transaction server terminal link's TIAResponse: a response code ("0" approved) and a display text. */
package blackboard.bbts.tia;

public class TIAResponse {

    private final String responseCode;
    private final String displayText;

    TIAResponse(int responseCode, String displayText) {
        this.responseCode = String.valueOf(responseCode);
        this.displayText = displayText;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getDisplayText() {
        return displayText;
    }
}
