/*
 * Supplies GoogleApiClientGetter with the Games, Plus and AppStateManager APIs and with the games
 * and app-state scopes. It stores the built client in a static field through the get and set
 * hooks, so every GoogleApiClientGamesGetter instance reads and writes the same client.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.fenvolia.common.gms.GoogleApiClientGetter;

public class GoogleApiClientGamesGetter extends GoogleApiClientGetter {
	public GoogleApiClientGamesGetter(Context context) {
		super(context, new Api[] { Games.API, Plus.API, AppStateManager.API },new Scope[]{Games.SCOPE_GAMES,AppStateManager.SCOPE_APP_STATE},false);		
	}

	/*********** static things **************/

	private static GoogleApiClient googleApiClient;

	@Override
	protected String getGetterName() {
		return "Google Api Client Games";
	}

	@Override
	protected GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	@Override
	protected void setGoogleApiClient(GoogleApiClient googleApiClient) {
		GoogleApiClientGamesGetter.googleApiClient = googleApiClient;
	}	
}
