/*
 * Drives a four-step password reset screen: an email prompt, a sending state with a progress bar,
 * a sent confirmation, and an error screen with retry. Each step is its own layout, inflated into
 * a shared container beneath a header, a progress bar and a single button; each step rewires the
 * button's text and click handler. A valid email is recorded, the keyboard is hidden, the screen
 * moves to the sending step and the address goes to the Listener. The host later calls
 * updateAfterResult to move on to the sent or error step. The current step, the last entered email
 * and any visible validation error are kept across instance state save and restore.
 */
package uk.co.quanoren.acs.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.quanoren.TintedDrawableCompat;
import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.analytics.AcsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsEvent;
import uk.co.quanoren.acs.login.validator.EmailValidator;

/**
 * UI for resetting the user's password
 */
public class ForgotPasswordView extends FrameLayout {

    /**
     * Callbacks supplied through setListener. Every call site checks for null, so without a
     * listener the view still changes steps but nothing is sent or reset.
     */
    public interface Listener {
        /**
         * Send sign in request to password reset endpoint
         */
        void onSendRequest(String email);

        /**
         * Asks the datasource to reset itself
         * Called when the user retries after an error
         */
        void onResetDatasourceNeeded();
    }

    /**
     * Each step maps one-to-one to the layout inflated for it. The layout ID is also the value
     * saved in instance state and mapped back to a step by from.
     */
    private enum ResetPasswordUiStep {
        EMAIL_PROMPT(R.layout.acs__merge_forgot_password_email_prompt),
        SENDING_REQUEST(R.layout.acs__merge_forgot_password_sending),
        REQUEST_SENT(R.layout.acs__merge_forgot_password_sent),
        ERROR(R.layout.acs__merge_forgot_password_error);

        private final int layoutResId;


        ResetPasswordUiStep(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        /**
         * Linear search over the four steps. An ID saved by onSaveInstanceState matches one of
         * them; any other non-zero ID ends in an AssertionError.
         */
        public static ResetPasswordUiStep from(int layoutResId) {
            for (ResetPasswordUiStep step : values()) {
                if (step.layoutResId == layoutResId) {
                    return step;
                }
            }
            throw new AssertionError("Invalid layout ID: " + layoutResId + ". No matching step found.");
        }
    }

    private static final String TAG = ForgotPasswordView.class.getSimpleName();

    /**
     * Bundle keys for saving and restoring state. The parent's own state is nested under
     * KEY_SUPER_STATE so it can be handed back to the parent on restore.
     */
    private static final String KEY_SUPER_STATE = "uk.co.quanoren.acs.KEY_SUPER_STATE";
    private static final String KEY_LAST_USER_EMAIL = "uk.co.quanoren.acs.KEY_LAST_USER_EMAIL";
    private static final String KEY_CURRENT_ERROR = "uk.co.quanoren.acs.KEY_CURRENT_ERROR";
    private static final String KEY_CURRENT_STEP_LAYOUT_ID = "uk.co.quanoren.acs.KEY_CURRENT_STEP_LAYOUT_ID";
    /**
     * Passed as the flags argument to both showSoftInput and hideSoftInputFromWindow, requesting
     * no special behaviour.
     */
    private static final int IME_FLAGS_NONE = 0;

    /**
     * Set in onFinishInflate; every step method uses these views, so they rely on that call having
     * run first.
     */
    private LayoutInflater layoutInflater;
    private ViewGroup stepUiContainer;
    private TextView headerText;
    private View progressBar;
    private Button nextButton;

    private Listener listener;

    /**
     * The address last read from the prompt, stored even when it fails validation (null when the
     * field was empty), so the error step's retry can put it back in the field.
     */
    private String lastUserEmail;
    /**
     * Null until the first step is shown; onFinishInflate shows the email prompt only while it is
     * still null.
     */
    private ResetPasswordUiStep currentStep = null;
    private Bundle state;

    public ForgotPasswordView(Context context) {
        super(context);
        init();
    }

    public ForgotPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForgotPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. The inflater is needed in onFinishInflate and again on
     * every step change.
     */
    private void init() {
        layoutInflater = LayoutInflater.from(getContext());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the shell layout (header, step container, progress bar, button) into this view
        // before the fields look those views up.
        layoutInflater.inflate(R.layout.acs__merge_forgot_password_view, this, true);
        stepUiContainer = findViewById(R.id.acs__forgot_password_step_container);
        headerText = findViewById(R.id.acs__forgot_password_header);
        progressBar = findViewById(R.id.acs__progress_bar);
        nextButton = findViewById(R.id.acs__forgot_password_next_button);
        // Starts at the email prompt unless a step has already been shown.
        if (currentStep == null) {
            resetFlow();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Example: on the prompt with the "not valid" message showing, the bundle holds the typed
        // email, that message and the prompt's layout ID, and restore rebuilds the prompt and
        // shows the message again.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        bundle.putString(KEY_LAST_USER_EMAIL, lastUserEmail);
        bundle.putCharSequence(KEY_CURRENT_ERROR, getCurrentError());
        // currentStep is non-null here once onFinishInflate has shown a step.
        bundle.putInt(KEY_CURRENT_STEP_LAYOUT_ID, currentStep.layoutResId);
        return bundle;
    }

    /**
     * Returns the error label's text only while the prompt is showing and the label is visible,
     * otherwise an empty string, which restore skips. The step test comes first, so the label is
     * only touched on the prompt.
     */
    private CharSequence getCurrentError() {
        TextView errorLabel = stepUiContainer.findViewById(R.id.acs__forgot_password_error_label);
        return (currentStep == ResetPasswordUiStep.EMAIL_PROMPT && errorLabel.getVisibility() == View.VISIBLE)
                ? errorLabel.getText()
                : "";
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // A Parcelable that is not a Bundle was not written by this view, so it goes to the parent
        // unchanged.
        if (!(parcelable instanceof Bundle)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }

        state = (Bundle) parcelable;
        super.onRestoreInstanceState(state.getParcelable(KEY_SUPER_STATE));

        lastUserEmail = state.getString(KEY_LAST_USER_EMAIL);
        // getInt returns 0 when the key is missing, and 0 is treated as no saved step.
        int layoutResId = state.getInt(KEY_CURRENT_STEP_LAYOUT_ID);
        CharSequence error = state.getCharSequence(KEY_CURRENT_ERROR);
        if (layoutResId != 0) {
            advanceUiToStep(ResetPasswordUiStep.from(layoutResId));
        }
        // Runs after the step is rebuilt, because the error label lives in the step's newly
        // inflated layout.
        if (currentStep == ResetPasswordUiStep.EMAIL_PROMPT && !TextUtils.isEmpty(error)) {
            showValidationError(error);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only logged; without a listener the screen still works but sends nothing.
        if (listener == null) {
            Log.e(TAG, "Forgot Password listener not attached");
        }
    }

    public void resetFlow() {
        advanceUiToStep(ResetPasswordUiStep.EMAIL_PROMPT);
    }

    /**
     * Every step change passes through here: the old step's views are removed, the new layout is
     * inflated and wired, and then currentStep is updated. A request for SENDING_REQUEST from any
     * step other than the prompt shows the prompt instead; for example, asking for sending while
     * on the sent step lands on the prompt.
     */
    private void advanceUiToStep(ResetPasswordUiStep uiStep) {
        if (uiStep == ResetPasswordUiStep.SENDING_REQUEST && currentStep != ResetPasswordUiStep.EMAIL_PROMPT) {
            advanceUiToStep(ResetPasswordUiStep.EMAIL_PROMPT);
            return;
        }

        removeCurrentStepUiIfAny();
        showStepUi(uiStep);

        currentStep = uiStep;
    }

    /**
     * Keeps at most one step layout in the container, so findViewById on the container finds only
     * the current step's views.
     */
    private void removeCurrentStepUiIfAny() {
        if (stepUiContainer.getChildCount() > 0) {
            stepUiContainer.removeAllViews();
        }
    }

    /**
     * Attaches the inflated views to the container before the initialiser looks them up.
     */
    private void showStepUi(ResetPasswordUiStep step) {
        layoutInflater.inflate(step.layoutResId, stepUiContainer, true);
        initialiseStepUi(step);
    }

    private void initialiseStepUi(ResetPasswordUiStep step) {
        switch (step) {
        case EMAIL_PROMPT:
            initialiseEmailPromptUi();
            break;
        case SENDING_REQUEST:
            initialiseSendingUi();
            break;
        case REQUEST_SENT:
            initialiseSuccessUi();
            break;
        case ERROR:
            initialiseErrorUi();
            break;
        default:
            throw new AssertionError("Step not handled: " + step.name());
        }
    }

    /**
     * Resets the shared header, progress bar and button for the prompt and places a tinted warning
     * icon at the right of the error label. Both the button and the keyboard's Send action lead to
     * onSendRequestClick.
     */
    private void initialiseEmailPromptUi() {
        headerText.setText(R.string.acs__forgot_password_header_intro);
        progressBar.setVisibility(View.GONE);
        TextView errorLabel = stepUiContainer.findViewById(R.id.acs__forgot_password_error_label);
        Drawable warningIcon = TintedDrawableCompat.getTintedDrawable(
                getResources(), R.drawable.acs__ic_warning, R.color.acs__error_icon);
        errorLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.acs__login_send);

        nextButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                view.clearFocus();
                onSendRequestClick(view);
            }
        });

        EditText emailInput = stepUiContainer.findViewById(R.id.acs__forgot_password_email_input);
        // Listens for the user pressing the "Send" Button in the Keyboard
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Send action is consumed; returning false leaves every other action to
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    textView.clearFocus();
                    onSendRequestClick(textView);
                    return true;
                }
                return false;
            }

        });

        // Focuses the field and opens the keyboard each time the prompt is shown, including after
        // a retry or a restore.
        showKeyboardFor(emailInput);
    }

    private void initialiseSendingUi() {
        headerText.setText(R.string.acs__forgot_password_header_sending);
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // sending.
        nextButton.setVisibility(View.INVISIBLE);
    }

    private void initialiseSuccessUi() {
        headerText.setText(R.string.acs__forgot_password_header_sent);
        progressBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.acs__login_sign_in);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // Closes the screen only when the context is an Activity; otherwise the click does
                // nothing.
                if (getContext() instanceof Activity){
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    private void initialiseErrorUi() {
        headerText.setText(R.string.acs__forgot_password_header_error);
        progressBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.acs__login_retry);
        // Retry asks the listener to reset, returns to the prompt and then refills the field. The
        // refill must come after the step change, since the field exists only once the prompt
        // layout is inflated.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (listener != null) {
                    listener.onResetDatasourceNeeded();
                }
                advanceUiToStep(ResetPasswordUiStep.EMAIL_PROMPT);
                prepopulateEmailField();
            }
        });
    }

    private void prepopulateEmailField() {
        EditText emailInput = stepUiContainer.findViewById(R.id.acs__forgot_password_email_input);
        emailInput.setText(lastUserEmail);
    }

    /**
     * The address is stored before validation so a later retry can show it again. An invalid
     * address stops here with the error shown; a valid one hides the keyboard, moves to sending
     * and only then calls the listener.
     */
    private void onSendRequestClick(View view) {
        String email = getEmailAddress();
        lastUserEmail = email;
        if (!validateEmailAddress(email)) {
            return;
        }

        hideKeyboardFor(view);
        advanceUiToStep(ResetPasswordUiStep.SENDING_REQUEST);
        sendPasswordResetRequest(email);
    }

    /**
     * Returns null when the prompt is not showing or the field is empty, so validation receives
     * null rather than an empty string.
     */
    private String getEmailAddress() {
        String email = null;

        if (currentStep == ResetPasswordUiStep.EMAIL_PROMPT) {
            EditText emailInput = stepUiContainer.findViewById(R.id.acs__forgot_password_email_input);
            Editable input = emailInput.getText();
            if (!TextUtils.isEmpty(input)) {
                email = input.toString();
            }
        }

        return email;
    }

    /**
     * Shows the error label when the validator rejects the address and hides it when the address
     * passes.
     */
    private boolean validateEmailAddress(String email) {
        boolean valid = EmailValidator.isEmailValid(email);
        if (!valid) {
            handleInvalidEmailAddress();
        } else {
            clearValidationErrors();
        }

        return valid;
    }

    private void sendPasswordResetRequest(String email) {
        if (listener != null) {
            listener.onSendRequest(email);
        }
    }

    /**
     * In edit mode the keyboard calls are skipped.
     */
    private void showKeyboardFor(View view) {
        if (isInEditMode()) {
            return;
        }

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, IME_FLAGS_NONE);
    }

    private void hideKeyboardFor(View view) {
        if (isInEditMode()) {
            return;
        }

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), IME_FLAGS_NONE);
    }

    /**
     * On the prompt, shows the "not valid" message and puts focus back in the field; on any other
     * step, returns to the prompt instead.
     */
    private void handleInvalidEmailAddress() {
        if (currentStep == ResetPasswordUiStep.EMAIL_PROMPT) {
            EditText emailInput = stepUiContainer.findViewById(R.id.acs__forgot_password_email_input);
            showValidationError(getContext().getString(R.string.acs__login_username_not_valid));
            emailInput.requestFocus();
        } else {
            advanceUiToStep(ResetPasswordUiStep.EMAIL_PROMPT);
        }
    }

    private void clearValidationErrors() {
        if (currentStep == ResetPasswordUiStep.EMAIL_PROMPT) {
            TextView errorLabel = stepUiContainer.findViewById(R.id.acs__forgot_password_error_label);
            errorLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Has no effect unless the prompt is showing, the only step whose label is read here.
     */
    private void showValidationError(CharSequence error) {
        if (currentStep == ResetPasswordUiStep.EMAIL_PROMPT) {
            TextView errorLabel = stepUiContainer.findViewById(R.id.acs__forgot_password_error_label);
            errorLabel.setText(error);
            errorLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the host with the request's outcome. SUCCESS shows the sent step and broadcasts an
     * analytics event. Every other result shows the error step and then fills in its description,
     * which must follow the step change so the description view exists.
     */
    public void updateAfterResult(ResetPasswordRequestTaskLoader.Result result) {
        if (result == ResetPasswordRequestTaskLoader.Result.SUCCESS) {
            advanceUiToStep(ResetPasswordUiStep.REQUEST_SENT);
            AcsBroadcasts.broadcastAcsEvent(getContext(), AcsEvent.ON_FORGOT_PASSWORD_EMAIL_SENT_CONFIRMATION_DISPLAYED);
        } else {
            advanceUiToStep(ResetPasswordUiStep.ERROR);
            updateErrorUiFor(result);
        }
    }

    /**
     * ERROR_OFFLINE gets the network message; every other non-success result gets the generic one.
     */
    private void updateErrorUiFor(ResetPasswordRequestTaskLoader.Result result) {
        int errorMessageRes = result == ResetPasswordRequestTaskLoader.Result.ERROR_OFFLINE
                ? R.string.acs__forgot_password_description_error_network
                : R.string.acs__forgot_password_description_error_generic;
        TextView errorDescription = stepUiContainer.findViewById(R.id.acs__forgot_password_error_description);
        errorDescription.setText(getResources().getText(errorMessageRes));
    }

}
