/*
 * Runs the game's single activity: it sizes the cards from the real screen, keeps one saved game
 * and one rating record in GameDatabase, and signs in to Google Play Games to keep the stored best
 * score in step with a leaderboard. onCreate measures the display and may open the rating prompt,
 * then builds the image cache, adds the game fragment and starts the ad chains. onStart connects
 * only for a record with a linked player id, and onConnected then calls awardPoints. Banners and
 * interstitials fall back from one ad network to the other through a fixed chain of placement ids.
 * awardPoints and the sign-in callbacks reach the fragment's dialog views through fields that
 * refreshDialogViews copies.
 */
package com.cyvaren.pisti;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAdListener;
import com.cyvaren.pisti.Elements.Player2;
import com.cyvaren.pisti.storage.GameDatabase;
import com.cyvaren.pisti.storage.GameSave;
import com.cyvaren.pisti.storage.RatingRecord;
import com.cyvaren.pisti.cache.ImageCache;
import com.cyvaren.pisti.cache.StorageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

  /**
   * Mode values for awardPoints' first argument. Only MODE_DEFAULT is ever compared there, so
   * MODE_ALT and MODE_THIRD behave the same way.
   */
  public static int MODE_DEFAULT = 0;
  public static int MODE_ALT = 1;
  public static int MODE_THIRD = 2;
  public static int gameCounter = 0;
  public static int STATE_LOCAL = 0;
  public static int STATE_ONE = 1;
  public static int STATE_TWO = 2;
  /**
   * RC_SIGN_IN tags the sign-in resolution started in onConnectionFailed, and RC_LEADERBOARDS tags
   * the leaderboard screen; onActivityResult tells the two results apart by these codes.
   */
  private final String TAG = "IhaleFragment";
  private final int RC_SIGN_IN = 9001;
  private final int RC_LEADERBOARDS = 5001;
  public GoogleApiClient googleApiClient;
  public String playerIconUrl = "";
  /**
   * Read and cleared in onConnectionFailed: only when this or retryPending is set does a failed
   * connection start a sign-in resolution.
   */
  public boolean signInRequested = false;
  public ImageCache imageCache;
  public SignInButton signInButton;
  public GameDatabase dataStore = null;
  /**
   * Set by measureDisplay and then handed to ImageCache, so they must be filled in before
   * initImageCache runs.
   */
  public int screenWidth = 0;
  public int screenHeight = 0;
  public int cardWidth = 0;
  public int cardHeight = 0;
  /**
   * Default display name. It is restored here and in the saved record when the player is reset
   * from the leaderboard screen, and used when Play Games returns no current player.
   */
  public String playerName = "SİZ";
  public boolean flagD = true;
  public boolean flagE = true;
  public boolean flagF = true;
  public boolean flagG = true;
  long elapsedTime;
  /**
   * Four 13-entry name tables follow, one per prefix. Each is numbered 2 through 14 in ascending
   * order, so the index of an entry is its number minus 2.
   */
  private String[] diamondNames = new String[]{
      "karo2",
      "karo3",
      "karo4",
      "karo5",
      "karo6",
      "karo7",
      "karo8",
      "karo9",
      "karo10",
      "karo11",
      "karo12",
      "karo13",
      "karo14"
  };
  private String[] clubNames = new String[]{
      "sinek2",
      "sinek3",
      "sinek4",
      "sinek5",
      "sinek6",
      "sinek7",
      "sinek8",
      "sinek9",
      "sinek10",
      "sinek11",
      "sinek12",
      "sinek13",
      "sinek14"
  };
  private String[] heartNames = new String[]{
      "kupa2",
      "kupa3",
      "kupa4",
      "kupa5",
      "kupa6",
      "kupa7",
      "kupa8",
      "kupa9",
      "kupa10",
      "kupa11",
      "kupa12",
      "kupa13",
      "kupa14"
  };
  private String[] spadeNames = new String[]{
      "maca2",
      "maca3",
      "maca4",
      "maca5",
      "maca6",
      "maca7",
      "maca8",
      "maca9",
      "maca10",
      "maca11",
      "maca12",
      "maca13",
      "maca14"
  };
  /**
   * Taken from the fragment's playerFour in awardPoints. Its score and winner flag are used up
   * there and then reset, so one game's points are added only once.
   */
  private Player2 scoringPlayer;
  /**
   * Dialog views borrowed from the current PairGameFragment by refreshDialogViews. Callers check
   * gameDialog.isShowing() before touching the labels.
   */
  private Dialog gameDialog;
  private TextView nameLabel;
  private TextView scoreLabel;
  private TextView bonusLabel;
  private boolean interstitialLoaded = false;
  private Fragment currentFragment;
  /**
   * In-memory copy of the saved game, reloaded from dataStore before most writes. A player id of
   * "0" is what the reset writes, and it is what onStart treats as no account to reconnect.
   */
  private GameSave playerRecord = null;
  private AssetManager assetManager = null;
  /**
   * Play Games id of the connected player, set in onConnected. awardPoints compares it with the
   * stored id before it takes or submits leaderboard scores.
   */
  private String playerId = "0";
  private ImageView signedInIcon;
  /**
   * Set while a sign-in resolution is in progress, so a second connection failure does not start
   * another one. It is cleared when the RC_SIGN_IN result arrives or when the resolution could not
   * start.
   */
  private boolean resolvingError = false;
  /**
   * Lets onConnectionFailed attempt a resolution even without an explicit request. It is cleared
   * as soon as it is used.
   */
  private boolean retryPending = false;
  /**
   * False only while the rating dialog is open. onCreate adds the game fragment only when it is
   * true, and the awardPoints leaderboard callback does nothing while it is false.
   */
  private boolean ratingPending = true;
  private AlertDialog ratingDialog, exitDialog;
  private View decorView;
  private Handler uiHandler = new Handler();
  private long lastClickTime = 0;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  /**
   * Count-up animation state: the score label steps from countdownValue to countdownTarget, one
   * step per tickDelay milliseconds, on tickHandler.
   */
  private long tickDelay = 0;
  private Handler tickHandler = new Handler();
  private int countdownValue = 0;
  private int countdownTarget = 0;
  private InterstitialAd interstitialAd;
  private AdRequest adRequest;
  private com.facebook.ads.AdView facebookBanner;
  private com.facebook.ads.InterstitialAd fullscreenAd;
  private String pendingId = "";
  private String pendingIcon = "";
  private String pendingName = "";
  private String lastName = pendingId;
  private AdView adMobBanner;
  private RelativeLayout bannerContainer;
  /**
   * Each run shows the current value, then either increments it and posts itself again or stops.
   * Example: value 100 and target 103 show 100, 101, 102 and 103, then stop, which is four runs.
   */
  private Runnable countdownRunnable = new Runnable() {
    public void run() {

      scoreLabel.setText("" + countdownValue);

      if (countdownValue < countdownTarget) {
        countdownValue++;
        tickHandler.postDelayed(this, tickDelay);
      } else {
        // Drops any other queued copy of this runnable, so a second post left over from an earlier
        // awardPoints call cannot keep counting.
        tickHandler.removeCallbacks(countdownRunnable);
      }


    }
  };

  /**
   * Reads the top three entries of the given leaderboard, then the page around the current player,
   * and merges the two into one list. The time span and collection are passed as the raw values 2
   * and 0, the same as in awardPoints. Both lists live only in this call and its callbacks; the
   * merged result is written to standard output.
   */
  private void loadTopScores(final int leaderboardResId) {
    // Declared final so the anonymous callbacks can add to them after this method has returned.
    final ArrayList<SelectionState> arrayListScoresAll = new ArrayList<SelectionState>();
    final ArrayList<SelectionState> arrayListScoresCenter = new ArrayList<SelectionState>();
    try {
      if (isSignedIn()) {
        // Asks for at most three entries. The player-centred request follows only once this result
        // has arrived, so the top entries always come first in the merged list.
        Games.Leaderboards.loadTopScores(googleApiClient,
                getString(leaderboardResId),
                2,
                0,
                3
        ).setResultCallback(new ResultCallback() {
          @Override
          public void onResult(Result result) {
            onTopScoresLoaded((Leaderboards.LoadScoresResult) result);
          }

          public void onTopScoresLoaded(Leaderboards.LoadScoresResult scoreResult) {
            LeaderboardScoreBuffer leaderboardScoreBuffer = scoreResult.getScores();
            // Each entry becomes a SelectionState holding the rank in the start-time slot, the
            // holder's display name as the label and the raw score in the end-time slot.
            for (LeaderboardScore leaderboardScore : leaderboardScoreBuffer) {
              SelectionState selectionState = new SelectionState();
              selectionState.setStartTime(leaderboardScore.getRank());
              selectionState.setLabel(leaderboardScore.getScoreHolderDisplayName());
              selectionState.setEndTime(leaderboardScore.getRawScore());
              selectionState.setSelected(false);
              arrayListScoresAll.add(selectionState);
              System.out.println("leaderboardScoreTop Rank: " + leaderboardScore.getRank() + ", DisplayName: " + leaderboardScore.getScoreHolderDisplayName() + ", RawScore: " + leaderboardScore.getRawScore());
            }
            if (leaderboardScoreBuffer.getCount() < 3) {
              System.out.println();
            }
            // The buffer is closed once it has been copied. SelectionState keeps plain values, so
            // nothing refers to the buffer afterwards.
            leaderboardScoreBuffer.close();
            // Checked again because the connection can drop between the first request and its
            // callback.
            if (isSignedIn()) {
              Games.Leaderboards.loadPlayerCenteredScores(googleApiClient,
                      getString(leaderboardResId),
                      2,
                      0,
                      3,
                      true
              ).setResultCallback(new RemainingScoresLoader());
            }
          }

          class RemainingScoresLoader implements ResultCallback {

            @Override
            public void onResult(Result result) {
              loadRemainingScores((Leaderboards.LoadScoresResult) result);
            }

            public void loadRemainingScores(Leaderboards.LoadScoresResult scoreResult) {
              LeaderboardScoreBuffer leaderboardScoreBuffer = scoreResult.getScores();
              for (LeaderboardScore leaderboardScore : leaderboardScoreBuffer) {
                // Ranks 1 to 3 already came from the top page, so they are skipped to avoid
                // duplicates. A player at rank 5 whose page holds ranks 4, 5 and 6 adds all three;
                // a player at rank 2 whose page holds ranks 1 to 3 adds none.
                if ((leaderboardScore.getRank() != 1) && (leaderboardScore.getRank() != 2) && (leaderboardScore.getRank() != 3)) {
                  if (leaderboardScore.getRank() == 4) {
                    System.out.println("loadTop5Scores getRank() == 4");
                  }
                  SelectionState selectionState = new SelectionState();
                  selectionState.setStartTime(leaderboardScore.getRank());
                  selectionState.setLabel(leaderboardScore.getScoreHolderDisplayName());
                  selectionState.setEndTime(leaderboardScore.getRawScore());
                  selectionState.setSelected(false);
                  arrayListScoresCenter.add(selectionState);
                  System.out.println("loadTop5Scores Rank: " + leaderboardScore.getRank() + ", DisplayName: " + leaderboardScore.getScoreHolderDisplayName() + ", RawScore: " + leaderboardScore.getRawScore());
                }
              }
              leaderboardScoreBuffer.close();
              // The centred entries are appended after the top ones, so the list stays in rank
              // order when the two pages do not overlap.
              if (arrayListScoresCenter.size() > 0) {
                arrayListScoresAll.addAll(arrayListScoresCenter);
                System.out.println("loadTop5Scores arrayListScoresCenter.size() > 0");
              }
              if (arrayListScoresAll.size() > 0) {
                System.out.println("loadTop5Scores arrayListScoresAll.size() > 0");
              }
            }
          }
        });
      }
    } catch (Exception exception) {
      Log.e("Leader board", "loadTop5Scores Exception: " + exception.toString());
    }

  }

  /**
   * Besides measuring the screen, it does the rating bookkeeping: it opens the store, re-saves the
   * game record, may open the rating prompt and counts this call. It then sets the screen and card
   * sizes that initImageCache needs, so it must run first.
   */
  private void measureDisplay() {

    // Normally runs at the start of onCreate, before onStart, so the store is created here in most
    // cases.
    if (dataStore == null) {
      dataStore = new GameDatabase(this);


    }
    // Expects the store to hold at least one rating record; only the first one is used.
    RatingRecord ratingRecord = dataStore.loadRatings().get(0);
    playerRecord = dataStore.loadGame();

    dataStore.saveGame(playerRecord);

    // The prompt opens once the use counter reaches the threshold, unless the control flag is
    // "true". Example: count "5", counter "5" and control "false" open the prompt, raise the
    // threshold to "50" and reset the counter. The update below then stores 1, so the next prompt
    // comes on the 50th call after this one.
    if ((Integer.parseInt(ratingRecord.getCount()) <= Integer.parseInt(ratingRecord.getValidCount())) && !Boolean.parseBoolean(ratingRecord.getControl())) {
      if (ratingRecord.getCount().equalsIgnoreCase("5")) ratingRecord.setCount("50");
      ratingRecord.setValidCount("0");
      showRatingDialog();
    }

    // Written on every call, prompt or not. Because it reuses ratingRecord, any threshold and
    // counter changes made above are saved together with the increment.
    dataStore.updateRating(new RatingRecord(
            ratingRecord.getId(),
            ratingRecord.getCount(),
            String.valueOf(Integer.parseInt(ratingRecord.getValidCount()) + 1),
            ratingRecord.getControl()
    ));

    // The real display size is taken including system bars, because hideSystemUi makes the
    // activity cover the whole screen.
    Display display = getWindowManager().getDefaultDisplay();

    if (android.os.Build.VERSION.SDK_INT >= 17) {
      DisplayMetrics metrics = new DisplayMetrics();
      display.getRealMetrics(metrics);
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
    } else if (android.os.Build.VERSION.SDK_INT >= 14) {
      // On API 14 to 16 the raw size is read through Display methods looked up by reflection.
      try {
        Method mGetRawH = Display.class.getMethod("getRawHeight");
        Method mGetRawW = Display.class.getMethod("getRawWidth");
        screenWidth = (Integer) mGetRawW.invoke(display);
        screenHeight = (Integer) mGetRawH.invoke(display);
      } catch (Exception e) {
        // Used when the reflective lookup or call fails, and on API levels below 14. These sizes
        // can be smaller than the full screen.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        System.out.println("Couldn't use reflection to get the real display metrics.");
      }

    } else {
      screenWidth = display.getWidth();
      screenHeight = display.getHeight();
    }

    // Each step uses truncating integer division. Example: a screen height of 1080 gives 216, then
    // width 216*160/232 = 148, then height 148*511/400 = 189, so cards are 148 by 189 pixels.
    cardHeight = screenHeight / 5;
    cardWidth = cardHeight * 160 / 232;
    cardHeight = cardWidth * 511 / 400;

  }


  /**
   * Opens the star-rating prompt and clears ratingPending until the dialog is cancelled. Any
   * cancel restores the flag and adds the game fragment. A rating above 3 stars records that the
   * prompt is no longer needed and opens the store page; a lower rating swaps the stars for a
   * comment text.
   */
  private void showRatingDialog() {
    ratingPending = false;
    // Kept in a one-element array so the anonymous rating listener can write it and the click
    // listener can read it.
    final boolean highRating[] = {false};
    final RatingBar ratingBar;
    final TextView comment;


    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    View view = getLayoutInflater().inflate(R.layout.dialog_raiting, null);

    ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
    comment = (TextView) view.findViewById(R.id.android_rating_bar_comment);


    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

        // The positive button, okButton, stays disabled until the stars are first touched.
        ratingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);


        // Strictly above 3: a rating of exactly 3 counts as low and leads to the comment view.
        if (v > 3) highRating[0] = true;
        else highRating[0] = false;


      }
    });

    builder.setView(view);
    // Placeholder listeners are needed so the two buttons exist. Their real handlers are set on
    // the buttons after show(), which keeps a click from closing the dialog on its own.
    builder.setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Do nothing here
      }
    });

    builder.setNegativeButton(getString(R.string.rate_later), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Do nothing here
      }
    });


    ratingDialog = builder.create();

    ratingDialog.show();

    // getButton returns the buttons only after show(), which is why these listeners are attached
    // here rather than on the builder.
    final Button cancelButton = ratingDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // cancel fires the OnCancelListener set below, which sets ratingPending and calls
        // showFragment(1). The game screen therefore appears even when the player postpones
        // rating.
        ratingDialog.cancel();
        ratingDialog.dismiss();
        ratingPending = true;


      }
    });


    // Disabled until the rating listener first fires, so a high-rating decision can never be made
    // on the initial value of false.
    final Button okButton = ratingDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    okButton.setEnabled(false);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (highRating[0]) {

          // This cancel also runs the OnCancelListener, so the game fragment is added before the
          // store page opens.
          ratingDialog.cancel();
          ratingDialog.dismiss();

          // The record is read again so that the threshold and counter written by measureDisplay
          // are kept. Only the control flag changes, to "true", which stops any later prompt at
          // measureDisplay's check.
          RatingRecord ratingRecord = dataStore.loadRatings().get(0);

          dataStore.updateRating(new RatingRecord(
                  ratingRecord.getId(),
                  ratingRecord.getCount(),
                  String.valueOf(Integer.parseInt(ratingRecord.getValidCount())),
                  String.valueOf(highRating[0])
          ));

          // Opens the app's page through a market: URI. If nothing can handle it, a toast is shown
          // instead.
          Uri uri = Uri.parse("market://details?id=" + getPackageName());
          Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
          try {
            startActivity(myAppLinkToMarket);
          } catch (ActivityNotFoundException e) {
            ratingDialog.cancel();
            Toast.makeText(MainActivity.this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
          }
        } else {
          // The dialog stays open here: the stars and the positive button are hidden, and the
          // negative button becomes the only way out, through its cancel path.
          ratingBar.setVisibility(View.GONE);
          comment.setVisibility(View.VISIBLE);
          okButton.setVisibility(View.GONE);
          cancelButton.setText(getString(R.string.close));
        }


      }
    });


    // Every way of closing the dialog through cancel comes here, including both buttons' handlers,
    // so the game screen is always added afterwards.
    ratingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        ratingPending = true;
        showFragment(1);

      }
    });
  }


  /**
   * Builds a 10 MiB (10,485,760 bytes) PNG cache at quality 100 in a directory named "cache",
   * sized from the screen and card dimensions. It must follow measureDisplay, which is what sets
   * those dimensions.
   */
  private void initImageCache() {
    imageCache = new ImageCache(
            this,
            "cache",
            1024 * 1024 * 10,
            Bitmap.CompressFormat.PNG,
            100,
            getResources(),
            screenWidth,
            screenHeight,
            cardWidth,
            cardHeight
    );
  }

  // AdMob Interstitial and Banner ID's
  private String admobAppId = "YOUR_ADMOB_APP_ID";
  /**
   * Banners and interstitials both walk the same fallback chain: AdMob 1, Facebook 1, AdMob 2,
   * Facebook 2, AdMob 3, Facebook 3. A failure at the last placement starts no further load.
   */
  private String admobBannerIdPrimary = "YOUR_ADMOB_BANNER_ID_1";
  private String admobBannerIdSecond = "YOUR_ADMOB_BANNER_ID_2";
  private String admobBannerIdThird = "YOUR_ADMOB_BANNER_ID_3";
  private String admobInterstitialIdPrimary = "YOUR_ADMOB_INTERSTITIAL_ID_1";
  private String admobInterstitialIdSecond = "YOUR_ADMOB_INTERSTITIAL_ID_2";
  private String admobInterstitialIdThird = "YOUR_ADMOB_INTERSTITIAL_ID_3";

  /**
   * Loads a standard AdMob banner for currentBannerId. Success puts it into bannerContainer unless
   * a Facebook banner is already there; failure moves currentBannerId to the Facebook placement of
   * the same slot.
   */
  private void loadAdMobBanner()
  {
    adMobBanner = new AdView(this);
    adMobBanner.setAdSize(AdSize.BANNER);
    adMobBanner.setAdUnitId(currentBannerId);
    adMobBanner.loadAd(adRequest);
    adMobBanner.setAdListener(new AdListener() {
      @Override public void onAdClosed() { super.onAdClosed(); }
      @Override
      public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);

        // The failed view is paused and destroyed before the next placement is tried, so only the
        // newest banner object stays alive.
        adMobBanner.pause();
        adMobBanner.destroy();

        // Fall back to the Facebook banner of the same slot
        if (currentBannerId.equals(admobBannerIdPrimary)) {
          currentBannerId = facebookBannerIdPrimary;
          loadFacebookBanner();
        }
        else if (currentBannerId.equals(admobBannerIdSecond)) {
          currentBannerId = facebookBannerIdSecond;
          loadFacebookBanner();
        }
        else if (currentBannerId.equals(admobBannerIdThird)) {
          currentBannerId = facebookBannerIdThird;
          loadFacebookBanner();
        }
      }
      @Override public void onAdLeftApplication () { super.onAdLeftApplication(); }
      @Override public void onAdLoaded() {
        super.onAdLoaded();

        // Only one banner is ever shown. A Facebook banner that is already showing wins, and this
        // one is destroyed. Otherwise the container is sized and the view added, unless a banner
        // is already shown.
        if (facebookBannerLoaded) adMobBanner.destroy();
        else if (!bannerShown) {

          // The standard banner height, converted to pixels for this screen's density.
          int h = AdSize.BANNER.getHeightInPixels(MainActivity.this);
          bannerContainer.getLayoutParams().height = h;
          bannerContainer.addView(adMobBanner);
        }

        // Set even when the view was destroyed above. A Facebook banner that loads later sees this
        // flag and discards itself.
        bannerShown = true;
      }
      @Override
      public void onAdOpened() { super.onAdOpened(); }
    });
  }
  private String facebookBannerIdPrimary = "YOUR_FB_BANNER_PLACEMENT_ID_1";
  private String facebookBannerIdSecond = "YOUR_FB_BANNER_PLACEMENT_ID_2";
  private String facebookBannerIdThird = "YOUR_FB_BANNER_PLACEMENT_ID_3";
  /**
   * bannerShown records that an AdMob banner load finished, and facebookBannerLoaded records the
   * same for Facebook. Each listener checks the other network's flag before adding its view.
   */
  private boolean bannerShown = false;
  private boolean tickEnabled = true;
  private boolean facebookBannerLoaded = false;
  /**
   * Placement currently being tried. The load methods read it, and every failure handler moves it
   * one step along the chain.
   */
  private String currentBannerId = admobBannerIdPrimary;

  /**
   * Loads a Facebook banner for currentBannerId. On error it moves on to the next AdMob placement;
   * the third Facebook placement has no successor.
   */
  private void loadFacebookBanner()
  {



    facebookBanner = new com.facebook.ads.AdView(this, currentBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
      @Override
      public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Discards this banner if an AdMob one is already shown. Otherwise it adds it the first
        // time only.
        if (bannerShown)
          facebookBanner.destroy();
        else if (!facebookBannerLoaded)
          bannerContainer.addView(facebookBanner);

        // Runs on every load, whichever branch ran above.
        facebookBannerLoaded = true;
      }
      @Override
      public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        // Destroyed before the next placement is tried. The field is overwritten on the next
        // Facebook load.
        facebookBanner.destroy();

        if (currentBannerId.equals(facebookBannerIdPrimary)) {
          currentBannerId = admobBannerIdSecond;
          loadAdMobBanner();
        }
        else if (currentBannerId.equals(facebookBannerIdSecond)) {
          currentBannerId = admobBannerIdThird;
          loadAdMobBanner();
        }
      }

      @Override
      public void onAdClicked(com.facebook.ads.Ad ad) { }
      @Override
      public void onLoggingImpression(com.facebook.ads.Ad ad) { }
    });
    facebookBanner.loadAd();
  }

  /**
   * Called from onDestroy. Each object is checked for null because its load may never have
   * started.
   */
  private void destroyAds()
  {
    if (facebookBanner != null)  facebookBanner.destroy();
    if (adMobBanner != null) adMobBanner.destroy();
    if (fullscreenAd != null) fullscreenAd.destroy();
  }

  /**
   * Only the AdMob banner is paused here and resumed in resumeAds; the other ad objects are left
   * as they are.
   */
  private void pauseAds()
  {
    if (adMobBanner != null) adMobBanner.pause();
  }

  /**
   * Static version of hideSystemUi for any view: it hides the status and navigation bars in sticky
   * immersive mode, where a swipe shows them only for a moment.
   */
  public static void hideSystemBars(View view)
  {
    view.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  private void resumeAds()
  {
    if (adMobBanner != null) adMobBanner.resume();
  }

  /**
   * Returns true only when the active network is Wi-Fi or mobile data. Any other network type, or
   * no active network, returns false.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetworkInfo != null) {
      // connected to wifi
      if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return true;
      }  // connected to the mobile provider's data plan
      else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates a new AdMob interstitial for currentInterstitialId. showInterstitial uses it only
   * while no Facebook interstitial is loaded.
   */
  private void loadAdMobInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(currentInterstitialId);
    interstitialAd.setAdListener(new AdListener() {
      // After an AdMob interstitial is closed, the next one is loaded from the first Facebook
      // placement.
      @Override
      public void onAdClosed() {
        currentInterstitialId = facebookInterstitialIdPrimary;
        loadFacebookInterstitial();
      }
      @Override
      public void onAdFailedToLoad(int errorCode) {
        // Cleared so showInterstitial stops considering this failed ad. The Facebook placement of
        // the same slot is then loaded.
        interstitialAd = null;

        if (currentInterstitialId.equals(admobInterstitialIdPrimary)) {
          currentInterstitialId = facebookInterstitialIdPrimary;
        }
        else if (currentInterstitialId.equals(admobInterstitialIdSecond)) currentInterstitialId = facebookInterstitialIdSecond;
        else if (currentInterstitialId.equals(admobInterstitialIdThird)) currentInterstitialId = facebookInterstitialIdThird;
        loadFacebookInterstitial();
      }
      @Override public void onAdLoaded() {}
    });

    interstitialAd.loadAd(adRequest);
  }


  private String facebookInterstitialIdPrimary = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_1";
  private String facebookInterstitialIdSecond = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_2";
  private String facebookInterstitialIdThird = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_3";
  /**
   * Interstitial placement currently being tried. It moves along the same chain as the banners and
   * drives both interstitial failure handlers.
   */
  private String currentInterstitialId = admobInterstitialIdPrimary;

  /**
   * Loads a Facebook interstitial for currentInterstitialId. On error it continues with the next
   * AdMob placement; after it is dismissed it loads again.
   */
  private void loadFacebookInterstitial()
  {

    fullscreenAd = new com.facebook.ads.InterstitialAd(this, currentInterstitialId);
    fullscreenAd.setAdListener(new InterstitialAdListener() {
      @Override
      public void onAdLoaded(com.facebook.ads.Ad ad) { }

      @Override
      public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        fullscreenAd.destroy();

        if (currentInterstitialId.equals(facebookInterstitialIdPrimary)) {
          currentInterstitialId = admobInterstitialIdSecond;
          loadAdMobInterstitial();
        }
        else if (currentInterstitialId.equals(facebookInterstitialIdSecond)) {
          currentInterstitialId = admobInterstitialIdThird;
          loadAdMobInterstitial();
        }
      }

      @Override
      public void onAdClicked(com.facebook.ads.Ad ad) { }

      @Override
      public void onLoggingImpression(com.facebook.ads.Ad ad) { }

      @Override
      public void onInterstitialDisplayed(com.facebook.ads.Ad ad) { }
      @Override
      public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        // The same object is reloaded, so it keeps the placement it was created with. The id reset
        // only decides where onError falls back next, namely AdMob 2.
        currentInterstitialId = facebookInterstitialIdPrimary;
        fullscreenAd.loadAd();
      }
    });

    fullscreenAd.loadAd();
  }

  /**
   * Reads the named asset with ".0" appended and decodes it into a bitmap through a buffered
   * stream. A missing asset throws IOException, and data that cannot be decoded gives a null
   * bitmap.
   */
  public Bitmap loadAssetBitmap(String name) throws IOException {
    InputStream istr;
    Bitmap bitmap = null;

    // assetManager is set in onCreate, so this method can be called only after that point.
    istr = assetManager.open(name + ".0");
    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(istr, StorageUtils.IO_BUFFER_SIZE));
    istr.close();


    return bitmap;
  }

  /**
   * Copies the dialog, labels and leaderboard icon from the current PairGameFragment. For any
   * other fragment the previous references, possibly null, stay in place.
   */
  private void refreshDialogViews() {
    if (currentFragment instanceof PairGameFragment) {
      gameDialog = ((PairGameFragment) currentFragment).roundDialog;
      signedInIcon = ((PairGameFragment) currentFragment).leaderboardsButton;
      nameLabel = ((PairGameFragment) currentFragment).playerNameLabel;
      scoreLabel = ((PairGameFragment) currentFragment).playerScoreLabel;
      bonusLabel = ((PairGameFragment) currentFragment).earnedPointsLabel;
    }
  }

  /**
   * Adds the pending points to the stored best score and animates the score label. It does nothing
   * when scoringPlayer is null. useGC picks the behaviour: MODE_DEFAULT only reconciles with the
   * leaderboard and adds no points, while any other mode adds them.
   */
  public synchronized void awardPoints(int useGC, boolean alterPoints) {

    try {

      // Reset so that a count-up from an earlier call cannot start. A countdownValue left at 0
      // means the label is set directly, without animation.
      countdownValue = 0;
      countdownTarget = 0;
      tickDelay = 0;

      // The table hands on its seat-4 player, whose game score is what gets added.
      if (currentFragment instanceof PairGameFragment) scoringPlayer = ((PairGameFragment) currentFragment).playerFour;

      if (scoringPlayer != null) {

        // The switch has only a default case, so every mode runs the same block. The mode matters
        // only in the comparisons with MODE_DEFAULT below.
        switch (useGC) {
          default: {

            // The record is reloaded so that changes saved elsewhere, such as the player id from a
            // reset, are included.
            playerRecord = dataStore.loadGame();
            refreshDialogViews();


            // The leaderboard path needs a network and either a connection or MODE_DEFAULT. The
            // offline path has no mode check, so a MODE_DEFAULT call without a network still adds
            // points.
            if ((isSignedIn() || useGC == MODE_DEFAULT) && isNetworkAvailable()) {

              // The request is issued from a new thread. Everything after it happens in the result
              // callback.
              new Thread() {
                @Override
                public void run() {
                  // This try block covers only issuing the request. The SecurityException branch
                  // catches a request made while the client is no longer signed in.
                  try {
                    Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient,
                            getString(R.string.leaderboard_best_score),
                            2,
                            0
                    ).setResultCallback(new ResultCallback() {
                      @Override
                      public void onResult(Result result) {
                        onPlayerScoreLoaded((Leaderboards.LoadPlayerScoreResult) result);
                      }

                      public void onPlayerScoreLoaded(Leaderboards.LoadPlayerScoreResult scoreResult) {

                        // Nothing happens while the rating dialog is open, including the point
                        // award below. Those points stay on the player until a later call.
                        if (ratingPending) {
                          if (scoreResult != null) {
                            if (scoreResult.getStatus().getStatusCode() == 0) {
                              if (scoreResult.getScore() != null) {
                                long appScore = scoreResult.getScore().getRawScore();

                                // The stored best and the leaderboard score are reconciled. A
                                // linked record takes a higher leaderboard score or submits its
                                // own higher one. An unlinked record ("0") links to this player:
                                // with a leaderboard score of 0 it submits the stored one,
                                // otherwise it takes the leaderboard value, even a lower one.
                                // Example: unlinked stored 120 and leaderboard 80 give a stored
                                // 80. A missing score entry, or status code 4, submits 0.
                                if (playerRecord.getPlayerId().equalsIgnoreCase(playerId) && !playerRecord.getPlayerId().equalsIgnoreCase("0") && ((Long.parseLong(playerRecord.getScore()) < appScore) && appScore > 0)) {
                                  playerRecord.setScore(String.valueOf(appScore));
                                  dataStore.saveGame(playerRecord);
                                } else if (playerRecord.getPlayerId().equalsIgnoreCase(playerId) && !playerRecord.getPlayerId().equalsIgnoreCase("0") && (Long.parseLong(playerRecord.getScore()) > appScore)) {
                                  Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_best_score), Long.parseLong(playerRecord.getScore()));
                                } else if (playerRecord.getPlayerId().equalsIgnoreCase("0") && appScore == 0) {
                                  playerRecord.setPlayerId(playerId);
                                  dataStore.saveGame(playerRecord);
                                  Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_best_score), Long.parseLong(playerRecord.getScore()));
                                } else if (playerRecord.getPlayerId().equalsIgnoreCase("0") && appScore > Long.parseLong(playerRecord.getScore())) {
                                  playerRecord.setScore(String.valueOf(appScore));
                                  playerRecord.setPlayerId(playerId);
                                  dataStore.saveGame(playerRecord);
                                } else if (playerRecord.getPlayerId().equalsIgnoreCase("0") && appScore > 0 && appScore < Long.parseLong(playerRecord.getScore())) {
                                  playerRecord.setScore(String.valueOf(appScore));
                                  playerRecord.setPlayerId(playerId);
                                  dataStore.saveGame(playerRecord);
                                }

                              } else {
                                Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_best_score), Long.parseLong("0"));
                              }
                            } else if (4 == scoreResult.getStatus().getStatusCode()) {
                              Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_best_score), Long.parseLong("0"));
                            }

                            // Points are added only when the player scored, the record belongs to
                            // the connected player and the mode is not MODE_DEFAULT. Example: a
                            // score of 40 with alterPoints is halved to 20, a win doubles it back
                            // to 40, and 1500/40 gives 37 ms per step from a stored 500 up to 540.
                            if ((scoringPlayer.getScore() > 0) && playerRecord.getPlayerId().equalsIgnoreCase(playerId) && (useGC != MODE_DEFAULT)) {

                              long points = scoringPlayer.getScore();

                              if (alterPoints) points = points / 2;

                              if (scoringPlayer.isWinner()) {
                                // The winner flag is cleared so that a repeated call cannot double
                                // the points again.
                                scoringPlayer.setWinner(false);
                                points = points * 2;
                              }

                              if (gameDialog != null && gameDialog.isShowing()) {

                                bonusLabel.setVisibility(View.VISIBLE);
                                bonusLabel.setText("+" + points);


                                // Spreads the count-up over about 1.5 s: 30 points give 50 ms per
                                // step. Above 1500 points, or with 0 points, the delay is 0.
                                if (points > 0) tickDelay = 1500 / points;
                                countdownValue = Integer.parseInt(playerRecord.getScore());
                              }

                              // The new total is built from the stored score, not from the
                              // leaderboard value, which the branches above have already copied in
                              // where needed.
                              points = points + Long.parseLong(playerRecord.getScore());
                              countdownTarget = (int) points;

                              // The running total is submitted, not this game's points, so the
                              // leaderboard mirrors the stored score.
                              Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_best_score), points);
                              playerRecord.setScore(String.valueOf(points));
                              dataStore.saveGame(playerRecord);

                              // Zeroing the score and captured count makes the next call see
                              // nothing to add for this game.
                              scoringPlayer.setScore(0);
                              scoringPlayer.setCaptured(0);
                            }


                            // The count-up starts only when there is a dialog to show it and a
                            // non-zero start value. With a stored score of 0 the label shows the
                            // final total at once.
                            if (gameDialog != null && gameDialog.isShowing()) {

                              if (countdownValue > 0) tickHandler.postDelayed(countdownRunnable, tickDelay);
                              else scoreLabel.setText(playerRecord.getScore());
                            }
                          }
                        }
                      }
                    });
                  } catch (SecurityException secEx) {
                    secEx.printStackTrace();
                    System.out.println("SecurityException Giriş yapıldıktan sonra logout olmuş.");
                  } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception Puan Ekleleme Hatası.");
                  }

                }
              }.start();


            } else {
              // Same arithmetic as the leaderboard path, without the player-id match and without
              // submitting anything. The total is only saved locally.
              if (scoringPlayer.getScore() > 0) {

                long points = scoringPlayer.getScore();

                if (alterPoints) points = points / 2;

                if (scoringPlayer.isWinner()) {
                  scoringPlayer.setWinner(false);
                  points = points * 2;
                }

                if (gameDialog != null && gameDialog.isShowing()) {

                  bonusLabel.setVisibility(View.VISIBLE);
                  bonusLabel.setText("+" + points);


                  if (points > 0) tickDelay = 1500 / points;
                  countdownValue = Integer.parseInt(playerRecord.getScore());
                }

                points = points + Long.parseLong(playerRecord.getScore());
                countdownTarget = (int) points;

                playerRecord.setScore(String.valueOf(points));
                dataStore.saveGame(playerRecord);

                scoringPlayer.setScore(0);
                scoringPlayer.setCaptured(0);

                if (gameDialog != null && gameDialog.isShowing()) {

                  if (countdownValue > 0) tickHandler.postDelayed(countdownRunnable, tickDelay);
                  else scoreLabel.setText(playerRecord.getScore());
                }
              }
            }

            break;
          }
        }

      }


    } catch (NullPointerException npe) {
      // Failures in the synchronous part are only printed; the leaderboard callback runs outside
      // this try block.
      npe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Screen 1 creates a new PairGameFragment. Any other value keeps the current fragment. The
   * screen number is saved in the game record in every case.
   */
  public void showFragment(int screen) {



    // When no fragment has been created yet and the value is not 1, currentFragment stays null for
    // the transaction below.
    switch (screen) {

      case 1:
        currentFragment = new PairGameFragment();
        break;

    }

    playerRecord = dataStore.loadGame();
    playerRecord.setScreen(screen);
    dataStore.saveGame(playerRecord);
    // add is used rather than replace, so a fragment already in the container stays beneath the
    // new one.
    getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();


  }

  /**
   * Hides the status and navigation bars in sticky immersive mode. The visibility listener set in
   * onCreate calls it again whenever the navigation bar comes back.
   */
  public void hideSystemUi() {
    decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /**
   * The result comes back through onActivityResult under RC_LEADERBOARDS.
   */
  public void showLeaderboards() {
    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), RC_LEADERBOARDS);
  }

  /**
   * Used to gate leaderboard calls; a client that has not been built yet counts as signed out.
   */
  public boolean isSignedIn() {
    return (googleApiClient != null && googleApiClient.isConnected());
  }

  /**
   * Static, so the alternation continues across activity instances.
   */
  public static int adCounter = 0;

  /**
   * Only calls made while the counter is even can show an ad, so the 1st, 3rd and 5th calls are
   * eligible. A loaded Facebook interstitial is preferred over AdMob, and an eligible call with
   * nothing loaded still uses up its turn.
   */
  public void showInterstitial() {
    if (adCounter++ % 2 == 0) {
      if (fullscreenAd != null && fullscreenAd.isAdLoaded()) fullscreenAd.show();
      else if (interstitialAd != null && interstitialAd.isLoaded()) {
        interstitialAd.show();
      }
    }

  }

  /**
   * Handles results of the leaderboard screen and of the sign-in resolution. Both can change
   * whether the dialog shows the sign-in button or the player name.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A result code of 10001 from the leaderboard screen disconnects and resets the stored player
    // to id "0", score "0" and the default name. onStart then stops reconnecting on its own.
    if ((requestCode == RC_LEADERBOARDS) && (10001 == resultCode)) {
      googleApiClient.disconnect();
      playerRecord.setPlayerId("0");
      playerRecord.setScore("0");
      playerRecord.setPlayerName("SİZ");
      playerName = "SİZ";
      dataStore.saveGame(playerRecord);

      if (gameDialog != null && gameDialog.isShowing()) {
        signInButton.setVisibility(View.VISIBLE);
        nameLabel.setVisibility(View.GONE);
        signedInIcon.setVisibility(View.INVISIBLE);


        if (dataStore == null) {
          dataStore = new GameDatabase(this);

          if (playerRecord == null) {
            playerRecord = dataStore.loadGame();

          }
        }
      }
    } else {
      if ((resultCode == 10001) && (requestCode == RC_LEADERBOARDS)) {
        googleApiClient.disconnect();
      }

      // Either way the sign-in attempt is over, so both flags are cleared and a later failure can
      // start a new resolution.
      if (requestCode == RC_SIGN_IN) {
        signInRequested = false;
        resolvingError = false;


        // A successful resolution only reconnects; onConnected then updates the names and the
        // score.
        if (resultCode == RESULT_OK) {
          googleApiClient.connect();

        } else {

          if (gameDialog != null && gameDialog.isShowing()) {
            signInButton.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.GONE);
            signedInIcon.setVisibility(View.INVISIBLE);
          }
          BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);

        }
      }
    }

  }

  /**
   * Runs after a successful connection. It loads the current player's name, icon and id, reads the
   * leaderboards and calls awardPoints in MODE_DEFAULT to reconcile the stored best score.
   */
  @Override
  public void onConnected(Bundle connectionHint) {

    // The record is reloaded so the player name is set on the latest saved values.
    playerRecord = dataStore.loadGame();
    Player player = Games.Players.getCurrentPlayer(googleApiClient);
    if (player == null) {
      playerName = "SİZ";
      playerIconUrl = "";
    } else {

      playerName = player.getDisplayName();
      playerIconUrl = player.getIconImageUrl();
      playerRecord.setPlayerName(playerName);
      playerId = player.getPlayerId();

      // Requested only when a player object exists, because the leaderboard calls need a connected
      // player.
      loadTopScores(R.string.leaderboard_best_score);

    }

    // MODE_DEFAULT reconciles without adding the current game's points, as long as the network is
    // up; it still depends on scoringPlayer being set.
    awardPoints(MODE_DEFAULT, false);

    if (gameDialog != null && gameDialog.isShowing()) {

      nameLabel.setText(playerName);
      if (signInButton != null) signInButton.setVisibility(View.GONE);

      nameLabel.setVisibility(View.VISIBLE);
      signedInIcon.setVisibility(View.VISIBLE);
    }


  }

  /**
   * Sign-in is resolved only on an explicit request or a pending retry, and only when no
   * resolution is already running. Otherwise the dialog just shows the sign-in button again.
   */
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    refreshDialogViews();
    if (!resolvingError) {
      if (signInRequested || retryPending) {
        retryPending = false;
        signInRequested = false;
        resolvingError = true;
        // If BaseGameUtils reports that no resolution was started, the button is restored and
        // resolvingError is cleared, so the next request can try again.
        if (!BaseGameUtils.resolveConnectionFailure(this, googleApiClient, result, RC_SIGN_IN, getString(R.string.signin_other_error))) {

          if (gameDialog != null && gameDialog.isShowing()) {
            signInButton.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.GONE);
            signedInIcon.setVisibility(View.INVISIBLE);
          }
          resolvingError = false;
        }
      }

      // Runs on every failure that is not already being resolved. The name label is made invisible
      // rather than gone, so it keeps its space.
      if (gameDialog != null && gameDialog.isShowing()) {
        nameLabel.setText(playerName);
        signInButton.setVisibility(View.VISIBLE);
        nameLabel.setVisibility(View.INVISIBLE);
        signedInIcon.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Reconnects right away; success comes back through onConnected.
   */
  @Override
  public void onConnectionSuspended(int cause) {
    googleApiClient.connect();
  }

  /**
   * Startup order matters: the ad SDK and request first, then full-screen mode and the content
   * view, then the client (connected later in onStart), then measureDisplay before initImageCache.
   * The fragment comes only when no rating prompt opened, and the banner container is found before
   * any banner can load.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    MobileAds.initialize(this, admobAppId);

    // One AdRequest is built once and reused for every AdMob banner and interstitial load.
    if (adRequest == null) adRequest = new AdRequest.Builder()
            .build();


    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    decorView = getWindow().getDecorView();

    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

      @Override
      public void onSystemUiVisibilityChange(int visibility)
      {
        System.out.println("setOnSystemUiVisibilityChangeListener :" + visibility);
        // The navigation-hidden bit is checked alone; whenever it is cleared, both bars are hidden
        // again.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
          hideSystemUi();
        }
      }
    });
    hideSystemUi();
    setContentView(R.layout.activity_main);

    // Only built here. The connection is made in onStart, or in onActivityResult after sign-in.
    googleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Games.API)
            .addScope(Games.SCOPE_GAMES)
            .build();


    assetManager = getAssets();


    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // isPowerSaveMode exists from API 21, so older devices skip the notice.
    if (Build.VERSION.SDK_INT >= 21 && powerManager.isPowerSaveMode())
      Toast.makeText(this, getString(R.string.power_mode_info), Toast.LENGTH_LONG).show();

    // Must come before initImageCache, which reads the sizes set here. It may also open the rating
    // dialog, which clears ratingPending before the check below.
    measureDisplay();
    initImageCache();


    // Added only on a fresh start and when no rating prompt is open. Otherwise the dialog's cancel
    // listener adds it.
    if (savedInstanceState == null) if (ratingPending) showFragment(1);


    // Looked up before the first banner load, because both banner listeners add their views to it.
    bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
    loadAdMobBanner();
    loadAdMobInterstitial();

  }

  /**
   * Ads are released before the activity is torn down.
   */
  @Override
  protected void onDestroy() {
    destroyAds();


    super.onDestroy();
  }

  /**
   * The AdMob banner is paused and resumed together with the activity.
   */
  @Override
  protected void onPause() {
    super.onPause();
    pauseAds();
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumeAds();
  }


  /**
   * The store is normally opened already by measureDisplay in onCreate, so the null branch rarely
   * runs.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (dataStore == null) {
      dataStore = new GameDatabase(this);

      if (playerRecord == null) {
        playerRecord = dataStore.loadGame();

      }
    }
    // Only a record linked to a player reconnects automatically; a record whose id is "0" stays
    // disconnected here.
    if (!playerRecord.getPlayerId().equals("0")) googleApiClient.connect();
  }


  /**
   * Disconnects when the activity leaves the screen; onStart reconnects for a linked record. A
   * showing exit dialog is dismissed.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (googleApiClient.isConnected()) googleApiClient.disconnect();

    if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
  }
}
