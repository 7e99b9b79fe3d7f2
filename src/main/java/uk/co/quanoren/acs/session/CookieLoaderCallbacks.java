/*
 * LoaderManager callbacks that create a CookieLoader from the given arguments and route its result
 * to a listener. The result's concrete class chooses the listener method: collected cookie, local
 * failure or remote failure.
 */
package uk.co.quanoren.acs.session;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.parser.JsonParser;

public class CookieLoaderCallbacks implements LoaderManager.LoaderCallbacks<CreateSessionTask.Result> {

    private final Context context;
    private final CreateSessionTask.Listener listener;
    private final AcsClient client;
    private final JsonParser jsonParser;

    public CookieLoaderCallbacks(Context context, CreateSessionTask.Listener listener, AcsClient client, JsonParser jsonParser) {
        this.context = context;
        this.listener = listener;
        this.client = client;
        this.jsonParser = jsonParser;
    }

    @Override
    public Loader<CreateSessionTask.Result> onCreateLoader(int id, Bundle args) {
        // The loader id is ignored; every id gets a cookie loader built from args with the shared
        // client and parser.
        return CookieLoader.from(context, args, client, jsonParser);
    }

    @Override
    public void onLoadFinished(Loader<CreateSessionTask.Result> loader, CreateSessionTask.Result result) {
        // Dispatches on the concrete class that CreateSessionTask returned; a Result of any other
        // class throws a RuntimeException naming that class.
        if (result instanceof AcsCookieCollected) {
            listener.onSuccess((AcsCookieCollected) result);

        } else if (result instanceof AcsCookieLocalFailure) {
            listener.onLocalFailure((AcsCookieLocalFailure) result);

        } else if (result instanceof AcsCookieRemoteFailure) {
            listener.onRemoteFailure((AcsCookieRemoteFailure) result);

        } else {
            String errorMessage = "Unable to handle CookieLoader.Result of type " + result.getClass().toString();
            throw new RuntimeException(errorMessage);
        }
    }

    @Override
    public void onLoaderReset(Loader<CreateSessionTask.Result> loader) {

    }
}
