/*
 * Background loader that runs one create-session request. Arguments travel in a Bundle written by
 * createBundle and read back in from. These hold username, password and the token type as text,
 * which are turned into credentials and a CreateSessionRequest. Each start forces a new load,
 * which calls CreateSessionTask.execute on the loader's worker thread and hands back its Result.
 */
package uk.co.quanoren.acs.session;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.parser.JsonParser;

public class CookieLoader extends AsyncTaskLoader<CreateSessionTask.Result> {

    /**
     * These three keys are shared by createBundle and from, so a Bundle must be built with
     * createBundle for from to find its values.
     */
    private static final String ARG_USERNAME = "cookie.loader.USERNAME";
    private static final String ARG_PASSWORD = "cookie.loader.PASSWORD";
    private static final String ARG_TOKEN_TYPE = "cookie.loader.TOKEN_TYPE";

    private final CreateSessionRequest request;
    private final CreateSessionTask task;

    private CookieLoader(Context context, CreateSessionRequest request, CreateSessionTask task) {
        super(context);
        this.request = request;
        this.task = task;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // No result is cached in this class, so each start of the loader runs the whole request
        // again.
        forceLoad();
    }

    @Override
    public CreateSessionTask.Result loadInBackground() {
        // Runs off the main thread; execute blocks for all its network calls and turns errors into
        // failure results rather than throwing.
        return task.execute(request);
    }

    public static CookieLoader from(Context context, Bundle arguments, AcsClient httpClient, JsonParser jsonParser) {
        String username = arguments.getString(CookieLoader.ARG_USERNAME);
        String password = arguments.getString(CookieLoader.ARG_PASSWORD);
        String tokenType = arguments.getString(CookieLoader.ARG_TOKEN_TYPE);
        // Missing or empty username or password yield AuthCredentials.NONE, so the request is sent
        // with the no-credentials body.
        CreateSessionRequest request = createRequest(username, password, tokenType);
        CreateSessionTask task = new CreateSessionTask(httpClient, jsonParser);
        return new CookieLoader(context, request, task);
    }

    private static CreateSessionRequest createRequest(String username, String password, String tokenType) {
        AuthCredentials credentials = AuthCredentials.from(username, password);
        return CreateSessionRequest.create(AcsTokenType.from(tokenType), credentials);
    }

    public static Bundle createBundle(String username, String password, AcsTokenType acsTokenType) {
        Bundle arguments = new Bundle();
        arguments.putString(CookieLoader.ARG_USERNAME, username);
        arguments.putString(CookieLoader.ARG_PASSWORD, password);
        // The token type is stored as its toString() text and parsed again by AcsTokenType.from
        // when the loader is created.
        arguments.putString(CookieLoader.ARG_TOKEN_TYPE, acsTokenType.toString());
        return arguments;
    }
}
