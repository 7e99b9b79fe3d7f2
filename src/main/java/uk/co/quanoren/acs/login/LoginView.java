/*
 * Hosts the login form. After the framework inflates this FrameLayout, it merges its own child
 * layout in and looks up every widget, so updateWith and the show/hide methods work only after
 * onFinishInflate. updateWith fills the header and background slots from a Bundle, may lock a
 * prefilled username, and routes button presses, keyboard actions and link taps to one Listener.
 * Sign-in attempts pass through validate, which reports problems via showError. The error label's
 * visibility is the only error state and picks which analytics event a press sends, while a text
 * watcher enables Next only when both fields hold text.
 */
package uk.co.quanoren.acs.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import uk.co.quanoren.TintedDrawableCompat;
import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.analytics.AcsBroadcasts;
import uk.co.quanoren.acs.analytics.AcsEvent;
import uk.co.quanoren.acs.login.validator.EmailValidator;
import uk.co.quanoren.acs.signup.SignUpUrl;

public class LoginView extends FrameLayout {

  /**
   * Zero means no fallback layout; setupRemoteView then leaves the container empty when no
   * RemoteViews arrives.
   */
  private static final int NO_DEFAULT_LAYOUT_RES_ID = 0;

  /**
   * Callbacks for the three user actions; updateWith binds one instance to every control, and each
   * callback runs from a click or editor action on the UI thread.
   */
  public interface Listener {

    public void onSignIn(String username, String password);

    public void onSignUp(SignUpUrl signUpUrl);

    public void onForgottenPassword();

  }

  private static final int IME_FLAGS_NONE = 0;

  private EditText usernameView;

  private EditText passwordView;

  private Button signUpButton;

  private Button nextButton;

  private TextView forgottenPasswordTextView;

  private TextView errorTextView;

  private TextView headerText;

  private View scrollContainer;

  private View loginButtonsContainer;

  private View sendingPrompt;

  private View progressBar;

  private final PasswordValidator passwordValidator = new PasswordValidator();

  /**
   * Created on each attach and removed on detach; null before the first attach and in
   * layout-editor preview.
   */
  private TextChangedListener textChangedListener;

  public LoginView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public LoginView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Merging into this view puts the form's widgets directly under the FrameLayout, and every
    // lookup below depends on the ids it defines.
    LayoutInflater.from(getContext()).inflate(R.layout.acs__merge_login_view, this, true);
    usernameView = findViewById(R.id.acs__login_username_input);
    passwordView = findViewById(R.id.acs__login_password_input);
    loginButtonsContainer = findViewById(R.id.acs__login_buttons_container);
    signUpButton = findViewById(R.id.acs__login_sign_up_button);
    nextButton = findViewById(R.id.acs__login_next_button);
    forgottenPasswordTextView = findViewById(R.id.acs__login_forgot_password_link);
    errorTextView = findViewById(R.id.acs__login_error_label);
    headerText = findViewById(R.id.acs__login_header_text);
    scrollContainer = findViewById(R.id.acs__login_scroll_container);
    sendingPrompt = findViewById(R.id.acs__login_sending_prompt);
    progressBar = findViewById(R.id.acs__progress_bar);
    // The tinted warning icon sits at the end of the error label, so it appears whenever the label
    // is made visible.
    Drawable errorDrawable = TintedDrawableCompat.getTintedDrawable(
        getResources(),
        R.drawable.acs__ic_warning,
        R.color.acs__error_icon);
    errorTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
  }

  /**
   * Needs a non-null viewBundle, since getParcelable is called on it directly. Each call adds
   * children to the header and background containers rather than replacing them, and rebinds every
   * control to the given listener.
   */
  public void updateWith(final String username, final SignUpUrl signUpUrl, Bundle viewBundle,
      final Listener listener) {
    setupRemoteViewsFrom(viewBundle);
    updateUsernameView(username);
    updatePasswordView(listener);
    updateSignUpButton(signUpUrl, listener);
    updateNextButton(listener);
    updateForgottenPasswordListener(listener);
  }

  private void updateUsernameView(final String username) {
    // Only a non-empty username is written and locked against editing; null or empty leaves the
    // field as it was and editable.
    if (!TextUtils.isEmpty(username)) {
      usernameView.setText(username);
      usernameView.setEnabled(false);
    }
  }

  private void updatePasswordView(final Listener listener) {
    // The keyboard's Done action submits like Next, but without clearing an earlier error or
    // sending an analytics event.
    passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          if (validate()) {
            onSignInClicked(v, listener);
            return true;
          }
        }
        // Returning false for other actions, or when validation fails, lets the framework handle
        // the action normally.
        return false;
      }
    });
  }

  private void updateSignUpButton(final SignUpUrl signUpUrl, final Listener listener) {
    // With no sign-up URL the button is hidden and gets no click listener.
    if (SignUpUrl.NONE.equals(signUpUrl)) {
      signUpButton.setVisibility(GONE);
    } else {
      signUpButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onSignUp(signUpUrl);
          // The event records whether the press followed a failed attempt, judged by the error
          // label still being visible.
          AcsEvent acsEvent = isInErrorState() ?
              AcsEvent.ON_CLICK_CREATE_ACCOUNT_BUTTON_FROM_LOGIN_FAILED :
              AcsEvent.ON_CLICK_CREATE_ACCOUNT_BUTTON_FROM_LOGIN;
          AcsBroadcasts.broadcastAcsEvent(getContext(), acsEvent);
        }
      });
    }
  }

  public boolean isInErrorState() {
    return errorTextView.getVisibility() == VISIBLE;
  }

  private void updateNextButton(final Listener listener) {
    nextButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The event is chosen before clearError hides the label, so it reflects the outcome of the
        // previous attempt.
        AcsEvent acsEvent = isInErrorState() ? AcsEvent.ON_CLICK_NEXT_BUTTON_FROM_LOGIN_FAILED :
            AcsEvent.ON_CLICK_NEXT_BUTTON_FROM_LOGIN;
        AcsBroadcasts.broadcastAcsEvent(getContext(), acsEvent);
        clearError();
        // On failure validate has already shown a new error, and the listener is not called.
        if (validate()) {
          onSignInClicked(v, listener);
        }
      }
    });
  }

  private void setupRemoteViewsFrom(final Bundle viewBundle) {
    ViewGroup headerContainer = findViewById(R.id.acs__login_header_container);
    // A RemoteViews under the header key replaces the default header layout; anything else,
    // including a missing entry, falls back to the default.
    setupRemoteView(viewBundle.getParcelable(AcsLoginActivity.EXTRA_HEADER_VIEW),
        headerContainer, R.layout.acs__login_header_default);

    ViewGroup backgroundContainer = findViewById(R.id.acs__login_background_container);
    setupRemoteView(viewBundle.getParcelable(AcsLoginActivity.EXTRA_BACKGROUND_VIEW),
        backgroundContainer, R.layout.acs__login_background_default);
  }

  private void setupRemoteView(final Parcelable remoteViews, final ViewGroup parentContainer,
      final int defaultLayoutResId) {
    if (remoteViews instanceof RemoteViews) {
      // apply builds the remote layout with this view as the parent for layout parameters, and the
      // result is added to the given container.
      parentContainer.addView(((RemoteViews) remoteViews).apply(getContext(), LoginView.this));
    } else if (defaultLayoutResId != NO_DEFAULT_LAYOUT_RES_ID) {
      LayoutInflater.from(getContext()).inflate(defaultLayoutResId, parentContainer, true);
    }
  }

  public void clearError() {
    errorTextView.setVisibility(GONE);
  }

  /**
   * Both checks always run, and each failure calls showError, so each one broadcasts its own
   * event. When both fail, the password message overwrites the username message and focus ends on
   * the password field.
   */
  private boolean validate() {
    boolean usernameValid = EmailValidator.isEmailValid(getUsername());
    boolean passwordValid = passwordValidator.isValid(getPassword());
    if (!usernameValid) {
      showError(getResources().getString(R.string.acs__login_username_not_valid));
      usernameView.requestFocus();
    }
    if (!passwordValid) {
      showError(getResources().getString(R.string.acs__login_password_not_valid));
      passwordView.requestFocus();
    }
    return usernameValid && passwordValid;
  }

  private void onSignInClicked(final View v, final Listener listener) {
    v.clearFocus();
    hideKeyboardFor(v);
    // v is either the Next button or the password field; the listener gets the fields' text as it
    // stands at this moment.
    listener.onSignIn(getUsername(), getPassword());
  }

  private void hideKeyboardFor(final View v) {
    // Layout-editor previews skip the keyboard call.
    if (isInEditMode()) {
      return;
    }
    v.requestFocus();
    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // The window token of v tells the input method which window's keyboard to hide.
    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), IME_FLAGS_NONE);
  }

  protected String getUsername() {
    return usernameView.getText().toString();
  }

  protected String getPassword() {
    return passwordView.getText().toString();
  }

  private void updateForgottenPasswordListener(final Listener listener) {
    forgottenPasswordTextView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onForgottenPassword();
      }
    });
  }

  /**
   * Hides the form and buttons, shows the spinner and sending prompt, and swaps the header text;
   * hideProgress reverses each step.
   */
  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
    sendingPrompt.setVisibility(View.VISIBLE);
    headerText.setText(R.string.acs__login_header_signing_in);
    scrollContainer.setVisibility(View.GONE);
    loginButtonsContainer.setVisibility(GONE);
  }

  public void hideProgress() {
    progressBar.setVisibility(View.GONE);
    sendingPrompt.setVisibility(View.GONE);
    headerText.setText(R.string.acs__login_header);
    scrollContainer.setVisibility(View.VISIBLE);
    loginButtonsContainer.setVisibility(VISIBLE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isInEditMode()) {
      return;
    }
    // A fresh watcher starts with wasReadyToSignin false, so the forced call below enables Next
    // only when both fields already hold text; otherwise Next keeps its current enabled state.
    textChangedListener = new TextChangedListener(this);
    setupSignupModeChangeListener(textChangedListener);
    // The empty Editable is only a placeholder; afterTextChanged ignores its argument and reads
    // both fields directly.
    textChangedListener.afterTextChanged(createEmptyEditable());
  }

  private static Editable createEmptyEditable() {
    Editable.Factory factory = new Editable.Factory();
    return factory.newEditable("");
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Both fields drop the watcher while detached; the next attach installs a new one.
    usernameView.removeTextChangedListener(textChangedListener);
    passwordView.removeTextChangedListener(textChangedListener);
  }

  public void showError(final CharSequence errorMessage) {
    errorTextView.setText(errorMessage);
    errorTextView.setVisibility(VISIBLE);
    // Every call broadcasts a failed-login event, including the calls made by validate.
    AcsBroadcasts.broadcastAcsEvent(getContext(), AcsEvent.ON_LOGIN_FAILED_DISPLAYED);
  }

  /**
   * One instance is shared by both fields and reacts to an edit in either.
   */
  private static class TextChangedListener implements TextWatcher {

    private final LoginView parentView;

    private boolean wasReadyToSignin = false;

    TextChangedListener(final LoginView parentView) {
      this.parentView = parentView;
    }

    @Override
    public void afterTextChanged(Editable s) {
      boolean areBothLoginFieldsFilledIn = parentView.areBothLoginFieldsFilledIn();
      // Acts only when readiness changes, not on every keystroke. With username "a" and an empty
      // password it stays false and does nothing; typing "b" as the password flips it to true and
      // enables Next; clearing either field flips it back and disables Next.
      if (areBothLoginFieldsFilledIn != wasReadyToSignin) {
        parentView.onReadyToSigninStateChanged(areBothLoginFieldsFilledIn);
        wasReadyToSignin = areBothLoginFieldsFilledIn;
      }
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int count,
        final int after) {
      // Unused TextWatcher method
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
        final int after) {
      // Unused TextWatcher method
    }

  }

  private void setupSignupModeChangeListener(final TextChangedListener textChangedListener) {
    usernameView.addTextChangedListener(textChangedListener);
    passwordView.addTextChangedListener(textChangedListener);
  }

  /**
   * TextUtils.isEmpty treats only null or zero-length text as empty, so a field holding just
   * spaces counts as filled.
   */
  private boolean areBothLoginFieldsFilledIn() {
    return !TextUtils.isEmpty(usernameView.getText())
        && !TextUtils.isEmpty(passwordView.getText());
  }

  private void onReadyToSigninStateChanged(final boolean readyToSignin) {
    nextButton.setEnabled(readyToSignin);
  }

}
