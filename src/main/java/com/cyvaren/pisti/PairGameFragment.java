/*
 * Runs a two-seat Pişti card game on one screen. Seat 4 plays by tapping one of four card buttons,
 * and seat 2 picks its own cards in playOpponentCard. dealNextCard puts four cards on the table
 * and then four-card hands, and animateCardThrow flies each card and decides the next step when
 * its animation ends, so control passes in a chain of animation callbacks through dealNextCard,
 * playOpponentCard, onClick, settleFaceDownThrow and finishTrick. That chain shares trickCards,
 * both hands, dealIndex, cardsPlayed, startingSeat and the bluff flags. While the fragment is
 * inactive, startRound, dealNextCard, playOpponentCard and finishTrick store a name in
 * pendingAction for onResume to replay, and showRoundDialog ends a hand, or the game once a score
 * reaches handLimit.
 */
package com.cyvaren.pisti;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.pisti.Elements.Card;
import com.cyvaren.pisti.Elements.CardSlot;
import com.cyvaren.pisti.Elements.CardSorter;
import com.cyvaren.pisti.Elements.Deck;
import com.cyvaren.pisti.Elements.OyuncuEliView;
import com.cyvaren.pisti.Elements.Player2;
import com.cyvaren.pisti.Elements.YerViewDraw;
import com.cyvaren.pisti.cache.ImageCache;
import com.cyvaren.pisti.storage.GameDatabase;
import com.cyvaren.pisti.storage.GameSave;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.SignInButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Registered in bindViews as the click listener of the four card buttons, so onClick is the path
 * by which seat 4 throws a card; the fragment's other listeners are anonymous classes.
 */
public class PairGameFragment extends Fragment
		implements OnClickListener {
	
	private final String logTag = "EsliFragment";

	//memory
	private MainActivity mainActivity;
	private View rootView;
	private Typeface distressFont;
	private RelativeLayout rootLayout;
	private ImageCache bitmapCache;
	/**
	 * Maps a card count of 1 to 7 to the positions it uses out of seven places numbered 0 to 6;
	 * for example 4 cards use 1, 2, 4 and 5 and leave the middle place 3 free, while 7 cards use
	 * all seven.
	 */
	private HashMap<Integer, Integer[]> cardLayouts;
	/**
	 * Draws the cards lying on the table; finishTrick slides it toward the seat that collects and
	 * then sets it back at y 0 once the slide ends.
	 */
	private YerViewDraw tableView;
	private View tableOverlay;
	private CardSlot cardSlot;
	private ImageView deckImage;
	/**
	 * The one moving card image: animateCardThrow puts it at a card's start point and angle,
	 * animates it to the card's target and hides it after the table view or a hand view has taken
	 * the card over.
	 */
	private ImageView centerCard;
	/**
	 * Show each seat's captured points for the current hand; resetRound writes "0" and finishTrick
	 * and settleFaceDownThrow write the current getCaptured values.
	 */
	private TextView bidCountTwo;
	private TextView bidCountFour;
	/**
	 * blofButton either calls seat 2's face-down card or toggles a face-down throw for seat 4;
	 * noBlofButton accepts seat 2's face-down card. Both are shown by scaling from 0 to 1 over 200
	 * ms and hidden by scaling back to 0.
	 */
	private TextView blofButton;
	private TextView noBlofButton;
	private ImageView turnIndicatorTwo;
	private ImageView turnIndicatorFour;
	/**
	 * handFour shows seat 4's cards with their faces, while dealNextCard hands handTwo only card
	 * backs, so seat 2's cards stay hidden on screen.
	 */
	private OyuncuEliView handFour;
	private OyuncuEliView handTwo;
	private RelativeLayout tableLayoutTwo;
	private RelativeLayout tableLayoutFour;
	private TextView tablePointsTwo;
	private TextView tablePointsFour;
	private TextView tableNameTwo;
	private TextView tableNameFour;
	/**
	 * Made visible when seat 4 makes the first capture of a hand; tapping it reopens the dialog
	 * with the three closed table cards, and resetRound hides it again.
	 */
	private ImageView trumpIcon;
	private ImageView settingsButton;
	private ImageView scoreButton;
	private TextView roundLabel;
	private TextView cardCounter;
	public Dialog menuDialog;
	public Dialog infoDialog;
	public Dialog settingsDialog;
	public Dialog roundDialog;
	public TextView playerNameLabel;
	public TextView playerScoreLabel;
	public TextView earnedPointsLabel;
	private SignInButton signInButton;
	public ImageView leaderboardsButton;
	private AlertDialog closedCardsDialog;
	private AlertDialog exitDialog;
	int sequenceA = 0;
	int sequenceB = 0;

	//dimensions
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Top edge and height of the table area in pixels, set in initDimensions from fixed fractions
	 * of the screen height; dealing and throwing aim at the table's middle height from these
	 * values.
	 */
	private int tableTop = 0;
	private int tableHeight = 0;
	private int cardWidth = 0;
	private int cardHeight = 0;
	private int baseCardWidth = 0;
	private int baseCardHeight = 0;
	private int margin = 0;
	private float tableWidth;
	private float centerX;
	private float deckY;
	private float centerStartX;
	private float centerStartY;
	private float offscreenY;
	private int spacing;
	private int gap;
	/**
	 * Dialog sizes from initDimensions: dialogWidth is the screen width less four gaps, and
	 * dialogBase is three fifths of the height less four gaps; for 1080 by 1920 that is 672 and
	 * 744.
	 */
	private int dialogWidth;
	private int dialogBase;

	//mechanics
	public Player2 playerTwo;
	private Player2 playerOne;
	private Player2 playerThree;
	public Player2 playerFour;
	/**
	 * Card objects shown by handFour and handTwo; dealNextCard rebuilds them from the deck for
	 * each hand and passes them to the players through setHand, so they are the same lists the
	 * players hold.
	 */
	private List<Card> handFourCards = new ArrayList<>();
	/**
	 * Hand slot positions keyed by the number of visible cards followed by the card's place, so
	 * "31" is the middle of three cards; each Card here is built from an x, a y and an angle and
	 * only those are read by layoutHand.
	 */
	private HashMap<String, Card> targetSlotsTwo = new HashMap<>();
	private HashMap<String, Card> targetSlotsFour = new HashMap<>();
	private List<Card> handTwoCards = new ArrayList<>();
	/**
	 * Cards lying on the table in throw order: index 0 is the bottom card and the last entry is
	 * the card a new throw must match. finishTrick clears it when its slide ends, and scoreTrick
	 * counts its size as cards taken.
	 */
	private List<Card> trickCards;
	/**
	 * Modes for animateCardThrow: a deal lowers the remaining-card counter and plays the deal
	 * sound, a throw plays the throw sound and leads to the capture and turn logic in the end
	 * callback.
	 */
	private int modeDeal = 0;
	private int modeThrow = 1;
	private int spareMode = 2;
	/**
	 * The deck's and the players' seats. showTurn(0) marks nobody's turn.
	 */
	private int seatDeck = 0;
	private int seatPlayerTwo = 2;
	private int seatPlayerFour = 4;
	/**
	 * Buttons for seat 4's cards; bindViews fills the first four from cardButtonIds, and a
	 * button's index equals the card's position in playerFour's hand.
	 */
	private TextView[] cardViews = new TextView[13];
	private int[] cardButtonIds = new int[]{
			R.id.kart1,
			R.id.kart2,
			R.id.kart3,
			R.id.kart4
	};
	/**
	 * True only while seat 4 may play; onClick clears it at once, so a second tap cannot throw
	 * another card before a later step hands the turn back.
	 */
	private boolean awaitingClick = false;
	/**
	 * Loaded in bindViews and drawn for face-down cards on the table and in flight, and passed to
	 * the card slot and both hand views as their back image.
	 */
	private Bitmap cardBackBitmap = null;
	private boolean pendingFlag = false;
	/**
	 * Maps button numbers 1 to 4 to array indices 0 to 3, which syncCardView uses to turn a hand
	 * position into a button.
	 */
	private HashMap<Integer, Integer> cardIndexMap = new HashMap<>();
	/**
	 * Map each card id "1" to "4" to its deal position 0 to 3 for the hand views; dealNextCard
	 * clears and refills them with each new hand.
	 */
	private HashMap<String, Integer> cardIndexFour = new HashMap<>();
	private HashMap<String, Integer> cardIndexTwo = new HashMap<>();
	private ArrayList<String> cardNames = new ArrayList<>(52);
	private ArrayList<Integer> cardValues = new ArrayList<>(52);
	/**
	 * Counts thrown cards by rank for the current hand. Only playOpponentCard adds to it, and
	 * startRound and clearTable reset it.
	 */
	private HashMap<Integer, Integer> rankCounts = new HashMap<>();
	private int roundStatus = 0;
	private String defaultKey = "1";
	private Deck deck;
	/**
	 * Index of the next deck card to deal: 0 to 3 are the table cards, then it grows by 4 for each
	 * hand dealt and reaches 52 when the deck is empty.
	 */
	private int dealIndex = 0;
	/**
	 * Cards put on the table this hand, the four dealt table cards included; 52 marks the last
	 * throw, which switches off the pişti and bluff checks and makes scoreTrick add the final
	 * bonus.
	 */
	private int cardsPlayed = 0;
	private Card pendingCard = null;
	private int pendingIndex = -1;
	private String diamondName = "karo";
	private String clubName = "sinek";
	private String heartName = "kupa";
	private String spadeName = "maca";
	private List<Player2> playerList = new ArrayList<>();
	/**
	 * The three face-down cards dealt to the table before the face-up fourth;
	 * showClosedCardsDialog reads entries 0 to 2, so it relies on the first three deal steps
	 * having run.
	 */
	private List<Card> closedCards;
	/**
	 * Seat of the first capture in the current hand, 0 until one happens; resetRound sets it back
	 * to 0, and only the first capture changes it.
	 */
	private int closedSeat = 0;
	private int selectedHandCount = 3;
	private int[] layoutOffsets = new int[]{-6, -4, -2, 0, 2, 4, 6};
	/**
	 * Timings in milliseconds; fast mode sets animDuration to 300, dealDelay to 700 and trickDelay
	 * to 600, and normal mode restores these defaults.
	 */
	private long dealDelay = 1000;
	private long animDuration = 500;
	private long trickDelay = 900;
	/**
	 * False between onPause or onStop and the next onResume; while false the game steps store
	 * themselves in pendingAction instead of running, and playSound stays silent.
	 */
	private boolean isActive = true;
	/**
	 * Name of the step deferred while inactive, which onResume replays and then clears; only one
	 * name is kept, so a later deferral replaces an earlier one.
	 */
	private String pendingAction = "";
	/**
	 * Cards dealt to each seat in the current four-card hand: dealNextCard sets it to 0 before a
	 * deal and the end of the deal animation raises it by 4.
	 */
	int playerFourIndex = 0;
	int playerTwoIndex = 0;
	private Player2 pendingPlayer = null;
	private int pendingSeat = -1;
	private String lastAction = "";

	//themes
	private int whiteColor = 0;
	private int highlightColor = 0;
	private int redColor = 0;
	private int greenColor = 0;

	//resources
	private MediaPlayer mediaPlayer;
	private GameDatabase cardRenderer = null;
	private GameSave settings = null;

	/**
	 * A fragment needs a public constructor without arguments; the rest of the state is set up in
	 * onCreateView, which needs the hosting activity.
	 */
	public PairGameFragment() {
		closedCards = null;
		trickCards = new ArrayList<>();
	}

	/**
	 * Adds a full-width "PİŞTİ" text at two fifths of the screen height, sized a third of a card's
	 * height, and lets it fade out while growing to three times its size over 700 ms.
	 * onAnimationEnd removes the view, so repeated calls leave no text behind; a
	 * ViewPropertyAnimator starts on its own, so no start call is needed.
	 */
	private void showPistiBanner(){
		final TextView pistiText = new TextView(getActivity());
		pistiText.setText("PİŞTİ");
		pistiText.setTypeface(distressFont, Typeface.NORMAL);
		pistiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight/3);
		pistiText.setGravity(Gravity.CENTER);
		pistiText.setTextColor(highlightColor);
		pistiText.setY((float) (screenHeight/2.5));
		pistiText.setX(0);
		pistiText.setWidth(screenWidth);
		pistiText.setAlpha(1);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pistiText.setLayoutParams(p);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rootLayout.addView(pistiText, params);
		final boolean[] maxReached = {true};
		pistiText.animate().alpha(0).setDuration(700).scaleX(3).scaleY(3).setListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation){
			}

			@Override
			public void onAnimationEnd(Animator animation){
				rootLayout.removeView(pistiText);
			}

			@Override
			public void onAnimationRepeat(Animator animation){
			}

			@Override
			public void onAnimationStart(Animator animation){
			}
		});
	}

	/**
	 * Builds a new settings dialog each time none is showing, so two taps cannot open two. Most
	 * controls save through mainActivity.dataStore and then reload settings, keeping this
	 * fragment's copy in step with what was stored.
	 */
	private void showSettingsDialog() {
		if (settingsDialog == null || !settingsDialog.isShowing()) {
			settingsDialog = new Dialog(mainActivity);
			settingsDialog.setCanceledOnTouchOutside(true);
			settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			settingsDialog.setCancelable(true);
			settingsDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View root = mainActivity.getLayoutInflater().inflate(R.layout.menu_list, null);
			final LinearLayout changePlayerOne = (LinearLayout)root.findViewById(R.id.tv_menu_ll_oyuncu2);
			final LinearLayout changePlayerTwo = (LinearLayout)root.findViewById(R.id.tv_menu_ll_oyuncu4);
			final TextView changePlayerOneName = (TextView)root.findViewById(R.id.tv_menu_oyuncu2);
			final TextView changePlayerTwoName = (TextView)root.findViewById(R.id.tv_menu_oyuncu4);
			changePlayerOneName.setText(settings.getPlayerTwoName());
			changePlayerTwoName.setText(settings.getPlayerFourName());
			// Renames seat 2: a blank entry is ignored, otherwise the name, at most 15 characters,
			// is stored as player 2 and copied into the menu label, the table label and playerTwo,
			// so the running game shows it at once.
			changePlayerOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
					final EditText nameInput = new EditText(mainActivity);
					nameInput.setSingleLine();
					FrameLayout container = new FrameLayout(mainActivity);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
					params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
					nameInput.setLayoutParams(params);
					nameInput.setText(settings.getPlayerTwoName());
					nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
					container.addView(nameInput);
					alert.setTitle(R.string.oyuncu1);
					alert.setView(container);
					alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// trim only decides whether the entry is blank; the stored text keeps
							// its spaces. The LengthFilter caps typing at 15 characters, and the
							// substring keeps the stored value within 15 as well.
							if (nameInput.getText().toString().trim().length() != 0) {
								mainActivity.dataStore.setPlayerName(2, (nameInput.getText().toString().length() <= 15 ? nameInput.getText().toString()
										: nameInput.getText().toString().substring(0, 15)));
								settings = mainActivity.dataStore.loadGame();
								changePlayerOneName.setText(settings.getPlayerTwoName());
								tableNameTwo.setText(settings.getPlayerTwoName());
								playerTwo.setName(settings.getPlayerTwoName());
							}
						}
					});
					alert.setNegativeButton("Vazgeç", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.show();

				}
			});
			// Same flow for seat 4: the name is stored as player 4 and shown on the menu label,
			// the table label and playerFour.
			changePlayerTwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
					final EditText nameInput = new EditText(mainActivity);
					nameInput.setSingleLine();
					FrameLayout container = new FrameLayout(mainActivity);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
					params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
					nameInput.setLayoutParams(params);
					nameInput.setText(settings.getPlayerFourName());
					nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
					container.addView(nameInput);
					alert.setTitle(R.string.oyuncu2);
					alert.setView(container);
					alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (nameInput.getText().toString().trim().length() != 0) {
								mainActivity.dataStore.setPlayerName(4, (nameInput.getText().toString().length() <= 15 ? nameInput.getText().toString()
										: nameInput.getText().toString().substring(0, 15)));
								settings = mainActivity.dataStore.loadGame();
								changePlayerTwoName.setText(settings.getPlayerFourName());
								tableNameFour.setText(settings.getPlayerFourName());
								playerFour.setName(settings.getPlayerFourName());
							}
						}
					});
					alert.setNegativeButton("Vazgeç", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.show();

				}
			});
			TextView changeHandCount = (TextView)root.findViewById(R.id.tv_menu_el_sayisi);
			final Spinner handCountSpinner = (Spinner)root.findViewById(R.id.spinner_el_sayisi);
			handCountSpinner.setSelection(settings.getHandIndex(), false);
			// Stores the position of the chosen hand count; handLimit is read from this index in
			// onCreateView, and the game-over dialog reads it into selectedHandCount.
			handCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					settings.setHandIndex(position);
					mainActivity.dataStore.saveGame(settings);
					settings = mainActivity.dataStore.loadGame();
					mainActivity.hideSystemUi();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					mainActivity.hideSystemUi();
				}
			});
			final CheckBox blofToggle = (CheckBox)root.findViewById(R.id.cb_blof);
			blofToggle.setChecked(settings.isBlofEnabled());
			blofToggle.setText(settings.isBlofEnabled() ? R.string.bloflu : R.string.blofsuz);
			// Saves the bluff setting only; the running game keeps its blofEnabled, which is read
			// from settings in onCreateView and by the new-game button of the score sheet.
			blofToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					blofToggle.setText(isChecked ? R.string.bloflu : R.string.blofsuz);
					settings.setBlofEnabled(isChecked);
					mainActivity.dataStore.saveGame(settings);
				}
			});
			final ImageView soundToggle = (ImageView)root.findViewById(R.id.iv_menu_ses_ac_kapa);
			// All four icons are scaled to a square a tenth of dialogBase; with dialogBase 744
			// that is 74 pixels a side.
			final Bitmap speaker1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ses_acik), this.dialogBase / 10, this.dialogBase / 10, true);
			final Bitmap speaker2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ses_kapali), this.dialogBase / 10, this.dialogBase / 10, true);
			// The sound state is the text TRUE or FALSE, compared without regard to case; any
			// other value leaves the icon unset and makes the toggle do nothing.
			if (settings.getSoundState().equalsIgnoreCase("TRUE")) {
				soundToggle.setImageBitmap(speaker1);
			} else if (settings.getSoundState().equalsIgnoreCase("FALSE")) {
				soundToggle.setImageBitmap(speaker2);
			}
			soundToggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (settings.getSoundState().equalsIgnoreCase("TRUE")) {
						settings.setSoundState("FALSE");
					} else if (settings.getSoundState().equalsIgnoreCase("FALSE")) {
						settings.setSoundState("TRUE");
					}
					mainActivity.dataStore.saveGame(settings);
					settings = mainActivity.dataStore.loadGame();

					if (settings.getSoundState().equalsIgnoreCase("TRUE")) {
						soundToggle.setImageBitmap(speaker1);
					} else if (settings.getSoundState().equalsIgnoreCase("FALSE")) {
						soundToggle.setImageBitmap(speaker2);
					}
				}
			});
			final ImageView speedToggle = (ImageView)root.findViewById(R.id.iv_menu_hiz);
			final Bitmap speed1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hiz_hizli), this.dialogBase / 10, this.dialogBase / 10, true);
			final Bitmap speed2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hiz_normal), this.dialogBase / 10, this.dialogBase / 10, true);
			if (settings.isFastMode()) {
				speedToggle.setImageBitmap(speed1);
			} else {
				speedToggle.setImageBitmap(speed2);
			}
			// Flips fast mode, saves and reloads, shows a toast, then copies the matching timings
			// into the fields the animations read, the same values onCreateView applies at start.
			speedToggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (settings.isFastMode()) {
						settings.setFastMode(false);
					} else {
						settings.setFastMode(true);
					}
					mainActivity.dataStore.saveGame(settings);
					settings = mainActivity.dataStore.loadGame();

					if (settings.isFastMode()) {
						speedToggle.setImageBitmap(speed1);
						Toast.makeText(getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
					} else {
						speedToggle.setImageBitmap(speed2);
						Toast.makeText(getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
					}
					if (settings.isFastMode()) {
						animDuration = 300;
						dealDelay = 700;
						trickDelay = 600;
					} else {
						animDuration = 500;
						dealDelay = 1000;
						trickDelay = 900;
					}
				}
			});
			if (root != null) {
				settingsDialog.setContentView(root);
				// The window stays non-focusable while it is shown and gets the activity's system
				// UI flags, then becomes focusable again; with the listener below, which hides the
				// bars whenever the navigation bar comes back, the full-screen mode holds while
				// the dialog is up.
				settingsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				settingsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //Dim
				settingsDialog.show();
				settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mainActivity.hideSystemUi();
					}
				});

				settingsDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
				settingsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				settingsDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
							MainActivity.hideSystemBars(settingsDialog.getWindow().getDecorView());
						}
					}
				});
				// Places the dialog at the top centre with a height of six fifths of dialogBase
				// and its middle near the screen middle: with dialogBase 744 and height 1920 the
				// height is 888 and y is 960 - 444 = 516.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(settingsDialog.getWindow().getAttributes());
				lp.width = dialogWidth;
				lp.height = this.dialogBase / 5 * 6;
				lp.x = 0;
				lp.y = this.screenHeight / 2 - this.dialogBase / 5 * 3;
				lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				settingsDialog.getWindow().setAttributes(lp);
			}
		}
	}

	//statistical
	private Player2 trickLeader;
	private int roundNumber = 1;

	//preparation
	private int maxPoints = 6;
	private int spareCount = 0;
	private int startingSeat = 0;
	private float tableOffset;
	private int lastThrowSeat = 0;

	/**
	 * Score that ends the game: at the end of a hand dialog 2 follows while both scores are below
	 * it and dialog 1 once either reaches it; onCreateView reads it from the hand count array.
	 */
	private int handLimit = 51;

	private void updateCardCount() {
		cardCounter.setText(cardsRemaining+"");
	}

	/**
	 * Puts both hand views back at 0,0 and plays the shuffle sound name, which playSound maps to
	 * no clip, so its only effect there is to release the previous media player.
	 */
	private void resetCardPositions() {
		handFour.setX(0);
		handFour.setY(0);
		handTwo.setX(0);
		handTwo.setY(0);
		playSound("kartKaristir");
	}

	/**
	 * Starts a new hand from a full deck: hides the trump icon, forgets the closed cards and the
	 * first capturer and zeroes counters and labels. cardsRemaining must be 52 before clearTable
	 * starts dealing, because each deal animation lowers it.
	 */
	private void resetRound() {
		trumpIcon.setVisibility(View.GONE);
		closedSeat = 0;
		closedCards = new ArrayList<>();
		centerCard.destroyDrawingCache();
		tableView.destroyDrawingCache();
		handFour.destroyDrawingCache();
		handTwo.destroyDrawingCache();
		bidCountTwo.setText("0");
		bidCountFour.setText("0");
		cardsRemaining = 52;
		dealIndex = 0;
		cardsPlayed = 0;
		updateCardCount();
		clearTable();
		resetCardPositions();
	}

	private void refreshPlayerNames() {
		tableNameTwo.setText(playerTwo.getName());
		tableNameFour.setText(playerFour.getName());
	}

	/**
	 * Returns true when no hand was scored: while inactive it defers itself as "elSifirla", and
	 * before dealIndex reaches 52 it only resets the round label, the centre card, the sequence
	 * counters and the rank counts.
	 */
	private boolean startRound() {
		boolean roundEnded = false;
		if (isActive) {
			roundLabel.setText("Tur: " + roundNumber);
			centerCard.setVisibility(View.GONE);
			centerCard.setX(centerStartX);
			centerCard.setY(centerStartY);
			centerCard.setImageBitmap(null);
			centerCard.destroyDrawingCache();
			sequenceA = 0;
			sequenceB = 0;
			rankCounts = new HashMap<>();
			currentRank = 0;
			if (dealIndex == 52) {
				trumpIcon.setImageDrawable(null);
				// Team scoring when trickLeader is one of the four players: the leader's pair must
				// reach maxPoints or both partners get -maxPoints, otherwise both get the pair's
				// sum, and the other pair's partners both get their sum. Example: 2 and 3 against
				// maxPoints 6 gives -6 each.
				if (trickLeader == playerOne || trickLeader == playerThree) {
					if (maxPoints > playerOne.getCaptured() + playerThree.getCaptured()) {
						playerOne.setCaptured(-maxPoints);
						playerThree.setCaptured(-maxPoints);
					} else {
						int scoreA = playerOne.getCaptured() + playerThree.getCaptured();
						playerOne.setCaptured(scoreA);
						playerThree.setCaptured(scoreA);
					}
					int scoreB = playerTwo.getCaptured() + playerFour.getCaptured();
					playerTwo.setCaptured(scoreB);
					playerFour.setCaptured(scoreB);
				} else if (trickLeader == playerTwo || trickLeader == playerFour) {
					if (maxPoints > playerTwo.getCaptured() + playerFour.getCaptured()) {
						playerTwo.setCaptured(-maxPoints);
						playerFour.setCaptured(-maxPoints);
					} else {
						int scoreB = playerTwo.getCaptured() + playerFour.getCaptured();
						playerTwo.setCaptured(scoreB);
						playerFour.setCaptured(scoreB);
					}
					int scoreA = playerOne.getCaptured() + playerThree.getCaptured();
					playerOne.setCaptured(scoreA);
					playerThree.setCaptured(scoreA);
				}
				// Each score then grows by the captured value set above, so both partners of a
				// pair add the same team total before the round number advances.
				playerOne.setScore(playerOne.getScore() + playerOne.getCaptured());
				playerTwo.setScore(playerTwo.getScore() + playerTwo.getCaptured());
				playerThree.setScore(playerThree.getScore() + playerThree.getCaptured());
				playerFour.setScore(playerFour.getScore() + playerFour.getCaptured());
				updateScores(false);
				refreshPlayerNames();
				roundNumber++;
			} else {
				roundEnded = true;
			}
		} else {
			pendingAction = "elSifirla";
			roundEnded = true;
		}
		return roundEnded;
	}

	int cardsRemaining = 0;

	/**
	 * Shows the three closed cards face up in an alert, doing nothing while one is already
	 * showing; it reads closedCards entries 0 to 2, which the first three deal steps fill.
	 */
	private void showClosedCardsDialog() {
		if (closedCardsDialog == null || !closedCardsDialog.isShowing()) {
			View root = LayoutInflater.from(rootView.getContext()).inflate(R.layout.dialog_kapali_kartlar, null);
			AlertDialog.Builder alert = new AlertDialog.Builder(rootView.getContext());

			closedCardsDialog = alert.create();
			closedCardsDialog.setTitle(R.string.kapali_kartlar);
			ImageView ivOne = (ImageView)root.findViewById(R.id.iv_kapali_kart1);
			ImageView ivTwo = (ImageView)root.findViewById(R.id.iv_kapali_kart2);
			ImageView ivThree = (ImageView)root.findViewById(R.id.iv_kapali_kart3);
			ivOne.setImageBitmap(bitmapCache.getBitmap(closedCards.get(0).getSuit() + closedCards.get(0).getRank(), 1, false));
			ivTwo.setImageBitmap(bitmapCache.getBitmap(closedCards.get(1).getSuit() + closedCards.get(1).getRank(), 1, false));
			ivThree.setImageBitmap(bitmapCache.getBitmap(closedCards.get(2).getSuit() + closedCards.get(2).getRank(), 1, false));
			closedCardsDialog.setView(root);
			closedCardsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tamam), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closedCardsDialog.dismiss();
				}
			});
			// Same focus handling as the settings dialog, so showing the alert leaves the system
			// bars hidden, and the listener hides them again if the navigation bar returns.
			closedCardsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			closedCardsDialog.show();

			closedCardsDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
			closedCardsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			closedCardsDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
						MainActivity.hideSystemBars(closedCardsDialog.getWindow().getDecorView());
					}
				}
			});
		}
	}

	/**
	 * Clears both hands and this hand's captures, card counts and rank counts, rebuilds the deck and
	 * starts dealing from dealIndex 0.
	 */
	private void clearTable() {
		cardNames.clear();
		cardValues.clear();
		handFourCards.clear();
		cardIndexFour.clear();
		handTwoCards.clear();
		cardIndexTwo.clear();
		playerOne.setCaptured(0);
		playerTwo.setCaptured(0);
		playerThree.setCaptured(0);
		playerFour.setCaptured(0);
		// The count of cards taken this hand decides the most-cards bonus, so it starts again too.
		playerTwo.setCardsTaken(0);
		playerFour.setCardsTaken(0);
		rankCounts = new HashMap<>();
		// deck.createDeck is called before dealNextCard, which reads deck.cards at dealIndex;
		// resetRound has already set dealIndex to 0, so the deal starts with the first table card.
		deck.createDeck();
		dealNextCard();
	}

	private boolean blofEnabled = false;
	private boolean blofPending = false;
	private boolean blofSelected = false;

	/**
	 * Deals one step, and animateCardThrow's end callback calls it again: steps 0 to 3 put single
	 * cards on the table, later steps give four cards to one seat. dealIndex mod 8 and
	 * startingSeat pick that seat so the starting seat is dealt first: with startingSeat 2,
	 * dealIndex 4 gives 4 and seat 2 gets cards 4 to 7, then dealIndex 8 gives 0 and seat 4 gets
	 * cards 8 to 11.
	 */
	private void dealNextCard() {
		if (!isActive) {
			pendingAction = "kartDaigit";
		} else {
			// bluffCount starts again at each deal step, so seat 2's bluff odds and wantsToBluff
			// only count seat 4's face-down throws since the last deal.
			bluffCount = 0;
			showTurn(0);
			if (dealIndex < 4) {
				Card pendingCard = deck.cards.get(dealIndex);
				pendingCard.setLayer(MainActivity.STATE_ONE);
				// Each dealt card starts where bindViews put the deck image: two fifths of a card
				// left of the screen edge, at the table's middle height, turned 67 degrees.
				pendingCard.setCurrentX((float) (-cardWidth/5*2));
				pendingCard.setCurrentY((float) (tableTop + tableHeight/2 - cardHeight/2));
				pendingCard.setCurrentAngle(67);
				randomizeAngle(0, pendingCard);
				// The first three table cards are stacked 20 pixels apart to the right and up,
				// face down, and kept in closedCards; the fourth lies face up in the exact centre
				// and is the card the first throw must match.
				if (dealIndex < 3) {
					pendingCard.setTargetX((float) (screenWidth/2 - cardWidth/2 + dealIndex * 20));
					pendingCard.setTargetY(tableTop + tableHeight/2 - cardHeight/2 - dealIndex * 20);
					pendingCard.setBitmap(cardBackBitmap);
					pendingCard.setFaceDown(true);
					closedCards.add(pendingCard);
				} else {
					pendingCard.setBitmap(bitmapCache.getBitmap(pendingCard.getSuit() + pendingCard.getRank(), pendingCard.getOrder(), false));
					pendingCard.setTargetX((float) (screenWidth/2 - cardWidth/2));
					pendingCard.setTargetY(tableTop + tableHeight/2 - cardHeight/2);
					pendingCard.setFaceDown(false);
				}
				// Table cards count as played, so cardsPlayed is 4 before the first throw and
				// reaches 52 with the last card of the deck.
				cardsPlayed++;
				trickCards.add(pendingCard);
				animateCardThrow(pendingCard, seatDeck, modeDeal, false, false);
			} else if ((startingSeat == seatPlayerTwo && dealIndex%8 > 3 && dealIndex % 8 <= 7) || (startingSeat == seatPlayerFour && dealIndex%8 >= 0 && dealIndex % 8 < 4)) {
				//masa
				if (playerTwo.getHand() == null || playerTwo.getHand().size() == 0) {
					// Seat 2's hand: the next four deck cards become new Card objects with ids "1"
					// to "4", sorted by suit and laid out; its hand view gets card backs only, so
					// the faces stay hidden.
					playerTwoIndex = 0;
					handTwoCards.clear();
					cardIndexTwo.clear();
					Bitmap[] test = new Bitmap[4];
					for (int k = 0; k < 4; k++) {
						Card pendingCardCopy = deck.cards.get(dealIndex + k);
						handTwoCards.add(new Card("" + (k + 1), pendingCardCopy.getOrder(), true, pendingCardCopy.getSuit(),
								pendingCardCopy.getRank(), true, MainActivity.STATE_TWO, k + 1, bitmapCache.getBitmap(pendingCardCopy.getSuit() + pendingCardCopy.getRank(), pendingCardCopy.getOrder(), false)));
						cardIndexTwo.put("" + (k + 1), k);
						test[k] = bitmapCache.getBitmap("card_back", 0, false);
					}
					CardSorter sorter = new CardSorter();
					sorter.sortBySuit(handTwoCards);
					playerTwo.setHand(handTwoCards);
					layoutHand(playerTwo);
					handTwo.setCards(handTwoCards, cardIndexTwo, test);
					// Only one copy flies from the deck to the top of the screen; when it lands
					// the hand view animates the full hand. updateOpponentHand(-1) computes step
					// sizes without hiding any card.
					Card card = null;
					try {
						card = playerTwo.getHand().get(playerTwoIndex).copy();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					card.setCurrentX((float) (-cardWidth/5*2));
					card.setCurrentY((float) (tableTop + tableHeight/2 - cardHeight/2));
					card.setCurrentAngle(67);
					card.setTargetY(-(float) (screenHeight/12.4675));
					card.setTargetX((float) (screenWidth/2 - cardWidth/2));
					card.setTargetAngle(0);
					updateOpponentHand(-1);
					animateCardThrow(card, seatPlayerTwo, modeDeal, false, false);
				}
			} else if (((startingSeat == seatPlayerFour && dealIndex%8 > 3 && dealIndex % 8 <= 7) || (startingSeat == seatPlayerTwo && dealIndex%8 >= 0 && dealIndex % 8 < 4))
					&& (playerFour.getHand() == null || playerFour.getHand().size() == 0)) {
				//eldeki
				playerFourIndex = 0;
				// Seat 4 is dealt only when its hand is empty; its four cards keep their face
				// images both in the Card objects and in the hand view bitmaps.
				handFourCards.clear();
				cardIndexFour.clear();
				Bitmap test2[] = new Bitmap[4];
				for (int k = 0; k < 4; k++) {
					Card pendingCardCopy = deck.cards.get(dealIndex + k);
					handFourCards.add(new Card("" + (k + 1), pendingCardCopy.getOrder(), true, pendingCardCopy.getSuit(),
							pendingCardCopy.getRank(), false, MainActivity.STATE_LOCAL, k + 1, bitmapCache.getBitmap(pendingCardCopy.getSuit() + pendingCardCopy.getRank(), pendingCardCopy.getOrder(), false)));
					cardIndexFour.put("" + (k + 1), k);
					test2[k] = bitmapCache.getBitmap(pendingCardCopy.getSuit() + pendingCardCopy.getRank(), pendingCardCopy.getOrder(), false);
				}
				CardSorter sorter = new CardSorter();
				sorter.sortBySuit(handFourCards);
				playerFour.setHand(handFourCards);
				layoutHand(playerFour);
				handFour.setCards(handFourCards, cardIndexFour, test2);
				Card card = null;
				try {
					card = playerFour.getHand().get(playerFourIndex).copy();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// The flying copy is shown face down and lands on the bottom hand row, at
				// screenHeight / 1.3675, the y used by most of seat 4's slots.
				card.setFaceDown(true);
				card.setCurrentX((float) (-cardWidth/5*2));
				card.setCurrentY((float) (tableTop + tableHeight/2 - cardHeight/2));
				card.setCurrentAngle(67);
				card.setTargetY((float) (screenHeight/1.3675));
				card.setTargetX((float) (screenWidth/2 - cardWidth/2));
				card.setTargetAngle(0);
				updateOwnHand(-1);
				animateCardThrow(card, seatPlayerFour, modeDeal, false, false);
			}
		}
	}

	/**
	 * Picks and throws seat 2's card. With cards on the table it takes the first visible card
	 * matching the top card's rank, else a jack, else the card whose rank rankCounts shows most
	 * often. On an empty table it throws the last visible card that is not a jack and keeps a jack
	 * unless nothing else is left. found, passed on as cont, marks a capture.
	 */
	private void playOpponentCard() {
		if (!isActive) {
			pendingAction = "kapistir";
		} else {
			showTurn(seatPlayerTwo);
			int playableCount = 0;
			boolean hasJack = false;
			int baseIndex = -1;
			int jackIndex = -1;
			// The scan keeps the last visible jack in jackIndex; a jack is the fallback capture
			// when no card matches the top card's rank.
			for (int i = 0; i < playerTwo.getHand().size(); i++) {
				if (playerTwo.getHand().get(i).isVisible()) {
					playableCount++;
				}
				if (playerTwo.getHand().get(i).isVisible() && playerTwo.getHand().get(i).getRank() == 11) {
					hasJack = true;
					jackIndex = i;
				}
			}
			boolean found;
			if (trickCards.size() > 0) {
				found = false;
				for (int i = 0; i < playerTwo.getHand().size(); i++) {
					if (playerTwo.getHand().get(i).isVisible() && playerTwo.getHand().get(i).getRank() == trickCards.get(trickCards.size() - 1).getRank()) {
						found = true;
						baseIndex = i;
						break;
					}
				}

				if (!found && hasJack) {
					found = true;
					baseIndex = jackIndex;
				}

				if (!found && !hasJack) {
					// no match: prefer the rank that has been played most often
					int maxCount = 0;
					// Example: visible 5, 9 and K with rankCounts {9=2, K=1}: the 5 is taken first
					// as a fallback, the 9 replaces it with count 2, and the K's count 1 is not
					// greater, so the 9 is thrown. Ties keep the earlier card, and with empty
					// rankCounts the loop breaks after index 0.
					for (int i = 0; i < playerTwo.getHand().size(); i++) {
						if (baseIndex == -1 && playerTwo.getHand().get(i).isVisible()) {
							if (rankCounts.get(playerTwo.getHand().get(i).getRank()) != null && rankCounts.get(playerTwo.getHand().get(i).getRank()) > maxCount) {
								maxCount = rankCounts.get(playerTwo.getHand().get(i).getRank());
								baseIndex = i;
							} else {
								baseIndex = i;
							}
						}
						if (rankCounts.size() == 0) {
							break;
						} else if (playerTwo.getHand().get(i).isVisible() && rankCounts.get(playerTwo.getHand().get(i).getRank()) != null && rankCounts.get(playerTwo.getHand().get(i).getRank()) > maxCount) {
							maxCount = rankCounts.get(playerTwo.getHand().get(i).getRank());
							baseIndex = i;
						}
					}
				}
			} else {
				if (!hasJack) {
					baseIndex = -1;
				} else {
					baseIndex = jackIndex;
				}
				for (int i = 0; i < playerTwo.getHand().size(); i++) {
					if (playerTwo.getHand().get(i).getRank() == 11) {

					} else {
						if (playerTwo.getHand().get(i).isVisible()) {
							if (rankCounts.get(playerTwo.getHand().get(i).getRank()) != null) {
								if (rankCounts.get(playerTwo.getHand().get(i).getRank()) > 0) {
									baseIndex = i;
								} else {
									baseIndex = i;
								}
							} else {
								baseIndex = i;
							}
						}
					}
				}
				found = false;
			}

			for (int i = 0; i < playerTwo.getHand().size(); i++) {
			}
			Card pendingCard1 = null;
			try {
				pendingCard1 = playerTwo.getHand().get(baseIndex).copy();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// The throw lands in the table centre with a random tilt of up to 30 degrees either
			// way, which keeps stacked cards from lining up exactly.
			pendingCard1.setTargetX((float) (screenWidth / 2 - cardWidth / 2));
			pendingCard1.setTargetY(tableTop + tableHeight / 2 - cardHeight / 2);
			randomizeAngle(2, pendingCard1);
			pendingCard1.setFaceDown(false);
			cardsPlayed++;
			trickCards.add(pendingCard1);
			if (rankCounts.get(pendingCard1.getRank()) != null) {
				rankCounts.put(pendingCard1.getRank(), rankCounts.get(pendingCard1.getRank()) + 1);
			} else {
				rankCounts.put(pendingCard1.getRank(), 1);
			}
			// pairPlayed means a two-card table whose ranks match before the last card, which is a
			// pişti; with bluffing on, seat 2 then throws it face down.
			boolean pairPlayed = false;
			if (cardsPlayed != 52 && trickCards.size() == 2) {
				if (trickCards.get(0).getRank() == trickCards.get(1).getRank()) {
					pairPlayed = true;
				}
			}
			if (blofEnabled && pairPlayed) {
				blofPending = true;
				// A face-down throw lands half a card to the right of centre, so it lies offset
				// from the table card it covers.
				pendingCard1.setFaceDown(true);
				pendingCard1.setTargetX((float) (screenWidth / 2));
			}
			// Bluff without a pair: when seat 2 has already thrown the table card's rank 1 to 3
			// times, the chance is bluffCount * 10 + cardsPlayed out of 100. Example: cardsPlayed
			// 12 and bluffCount 1 give 22 of 100 draws. Past 25 cards a coin flip halves the
			// chance, and at exactly 25 no bluff happens.
			if (blofEnabled && cardsPlayed != 52 && trickCards.size() == 2) {
				if (trickCards.get(0).getRank() != trickCards.get(1).getRank()) {
					if (rankCounts.get(trickCards.get(0).getRank()) != null && rankCounts.get(trickCards.get(0).getRank()) <= 3) {
						int chance = new Random().nextInt(100);
						if (chance < bluffCount * 10 + cardsPlayed) {
							if (cardsPlayed > 25) {
								if (new Random().nextBoolean()) {
									blofPending = true;
									pendingCard1.setFaceDown(true);
									pendingCard1.setTargetX((float) (screenWidth / 2));
								}
							} else if (cardsPlayed < 25) {
								blofPending = true;
								pendingCard1.setFaceDown(true);
								pendingCard1.setTargetX((float) (screenWidth / 2));
							}
						}
					}
				}
			}
			// The animation starts before the hand card is hidden, so the copy flies while
			// layoutHand and updateOpponentHand move the remaining cards into the slots for one
			// card fewer.
			animateCardThrow(pendingCard1, seatPlayerTwo, modeThrow, found, pairPlayed);
			playerTwo.getHand().get(baseIndex).setVisible(false);
			layoutHand(playerTwo);
			updateOpponentHand(baseIndex);
		}
	}

	/**
	 * Returns only the visible cards, each with a 30-frame delay and per-frame steps of (target -
	 * current) / 30 for x, y and angle; for seat 4 the matching button is moved to the card's
	 * target too. Example: current x 100 and target x 400 give a step of 10. An empty hand is
	 * returned unchanged.
	 */
	private List<Card> prepareHand(List<Card> hand, int seat) {
		if (hand.size() != 0) {
			List<Card> newCards = new ArrayList<>();
			HashMap<Integer, Integer> cardIndex = new HashMap<>();
			int visibleCount = 0;
			for (int m = 0; m < hand.size(); m++) {
				if (hand.get(m).isVisible()) {
					cardIndex.put(visibleCount, m);
					visibleCount++;
				}
			}
			// cardIndex maps the compact index of visible cards back to their place in hand.
			for (int m = 0; m < visibleCount; m++) {
				Card aCard = hand.get(cardIndex.get(m));
				if (aCard.isVisible()) {
					int frames = 30;
					aCard.setDelay(frames);
					float offsetX = 0;
					if (aCard.getTargetX() - aCard.getCurrentX() != 0) {
						offsetX = (aCard.getTargetX() - aCard.getCurrentX()) / frames;
					}
					float offsetY = 0;
					if (aCard.getTargetY() - aCard.getCurrentY() != 0) {
						offsetY = (aCard.getTargetY() - aCard.getCurrentY()) / frames;
					}
					float offsetAngle = 0;
					if (aCard.getTargetAngle() - aCard.getCurrentAngle() != 0) {
						offsetAngle = (aCard.getTargetAngle() - aCard.getCurrentAngle()) / frames;
					}
					aCard.setStepX(offsetX);
					aCard.setStepY(offsetY);
					aCard.setStepAngle(offsetAngle);
					if (seat == seatPlayerFour) {
						syncCardView(aCard);
					}
					newCards.add(aCard);
				}
			}
			hand = newCards;
		}
		return hand;
	}


	/**
	 * Sets a target angle from -30 to 30 degrees: nextInt(31) gives 0 to 30 and a second draw
	 * picks the sign, so 0 can come from either sign.
	 */
	private void randomizeAngle(int aSeat, Card aCard) {
		int angle = new Random().nextInt(30 + 1);
		boolean negative = false;
		if (new Random().nextBoolean()) {
			negative = true;
		}
		aCard.setTargetAngle((negative ? 1 : -1) * angle);
	}

	/**
	 * Settles a face-down throw 700 ms after it is accepted or called. Accepted: the thrower gets
	 * pişti points, 20 if the table card is a jack and 10 otherwise, whatever the hidden card is,
	 * and the table is collected. Called: a true pair gives the thrower 20, or 40 over a jack; a
	 * false card gives the caller that amount and leaves both cards on the table while play goes
	 * on.
	 */
	private void settleFaceDownThrow(final int seat, final boolean pistiOk) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int pistiPoints = 1;
				if (pistiOk) {
					if (seat == seatPlayerTwo) {
						if (trickCards.get(0).getRank() == 11) {
							pistiPoints = 20;
						} else {
							pistiPoints = 10;
						}
						playerTwo.setCaptured(playerTwo.getCaptured() + pistiPoints);
						finishTrick(seatPlayerTwo, true, pistiPoints, true);
					} else if (seat == seatPlayerFour) {
						if (trickCards.get(0).getRank() == 11) {
							pistiPoints = 20;
						} else {
							pistiPoints = 10;
						}
						playerFour.setCaptured(playerFour.getCaptured() + pistiPoints);
						finishTrick(seatPlayerFour, true, pistiPoints, true);
					}
				} else {
					boolean shouldFinish = false;
					int pointsGained = 20;
					// Outside a two-card table, or on the 52nd card, nothing is at stake:
					// pointsGained is 0 and a call only passes the turn.
					if (cardsPlayed != 52 && trickCards.size() == 2) {
						if (trickCards.get(0).getRank() == 11) {
							pointsGained = 40;
						}
						shouldFinish = trickCards.get(0).getRank() == trickCards.get(1).getRank();
					} else {
						pointsGained = 0;
					}
					// Seat 2 threw: a false card pays seat 4, and vis4 then checks seat 2's hand.
					// If seat 2 still holds cards, or seat 2 started and seat 4 has its last card
					// left, seat 4 plays; if seat 4 started and the deck still has cards, both
					// hands are cleared and the next deal begins.
					if (seat == seatPlayerTwo) {
						if (shouldFinish) {
							playerTwo.setCaptured(playerTwo.getCaptured() + pointsGained);
							finishTrick(seatPlayerTwo, true, pointsGained, shouldFinish);
						} else {
							playerFour.setCaptured(playerFour.getCaptured() + pointsGained);
							tablePointsFour.setText("" + (playerFour.getScore() + playerFour.getCaptured()));
							bidCountFour.setText("" + playerFour.getCaptured());
							if (pointsGained > 0) {
								showPointsPopup(String.valueOf(pointsGained));
							}
							boolean vis4 = false;
							for (Card aCard : playerTwo.getHand()) {
								if (aCard.isVisible()) {
									vis4 = true;
									continue;
								}
							}
							if (vis4) {
								awaitingClick = true;
								showTurn(seatPlayerFour);
							} else if (startingSeat == seatPlayerFour && !vis4) {
								if (cardsPlayed != 52){
									playerTwo.setHand(null);
									playerFour.setHand(null);
									dealNextCard();
								}
							} else if (startingSeat == seatPlayerTwo && !vis4) {
								awaitingClick = true;
								showTurn(seatPlayerFour);
							}
						}
					} else if (seat == seatPlayerFour) {
						// Seat 4 threw: a true pair pays seat 4, a false one pays seat 2. vis2
						// then checks seat 4's hand: seat 2 plays while seat 4 holds cards or when
						// seat 4 started; with seat 2 starting and both hands out, the 52nd card
						// hands the table to lastThrowSeat, otherwise the next deal starts.
						if (shouldFinish) {
							playerFour.setCaptured(playerFour.getCaptured() + pointsGained);
							finishTrick(seatPlayerFour, true, pointsGained, shouldFinish);
						} else {
							playerTwo.setCaptured(playerTwo.getCaptured() + pointsGained);
							bidCountTwo.setText("" + playerTwo.getCaptured());
							tablePointsTwo.setText("" + (playerTwo.getScore() + playerTwo.getCaptured()));
							if (pointsGained > 0) {
								showBonusPopup(String.valueOf(pointsGained));
							}
							boolean vis2 = false;
							for (Card aCard : playerFour.getHand()) {
								if (aCard.isVisible()) {
									vis2 = true;
									continue;
								}
							}
							if (vis2) {
								playOpponentCard();
							} else if (startingSeat == seatPlayerTwo && !vis2) {
								if (cardsPlayed == 52) {
									finishTrick(lastThrowSeat, true, pointsGained, shouldFinish);
								} else {
									playerTwo.setHand(null);
									playerFour.setHand(null);
									dealNextCard();
								}
							} else if (startingSeat == seatPlayerFour && !vis2) {
								playOpponentCard();
							}
						}
					}
				}
			}
		}, 700);
	}

	/**
	 * Collects the table for seat 2 or 4 by sliding the table view toward that seat, then chooses
	 * the next turn when the slide ends. With cont false the trick is scored by scoreTrick; with
	 * cont true the caller has already added the points and bonus is only shown. The first capture
	 * of a hand sets closedSeat, and for seat 4 it also shows the trump icon and the closed cards.
	 */
	private void finishTrick(final int seat, final boolean cont, final int bonus, final boolean pisti) {
		if (!isActive) {
			pendingAction = "kartTopla";
			pendingCollectSeat = seat;
			pendingCollectCont = cont;
			pendingCollectBonus = bonus;
			pendingCollectPisti = pisti;
		} else {
			if (closedSeat == 0) {
				closedSeat = seat;
				if (closedSeat == seatPlayerFour) {
					trumpIcon.setVisibility(View.VISIBLE);
					showClosedCardsDialog();
				}
			}
			// Seat 4's slide goes down to four fifths of the screen height, seat 2's up by two
			// thirds of it; with height 1920 that is 1536 and -1280.
			float newPos = screenHeight / 5 * 4;
			if (seat == seatPlayerTwo) {
				newPos = screenHeight / 3 * 2 * -1; //masa obj yukari cekme
			}
			if (!cont) {
				int pointsGained = scoreTrick(seat);
				if (pointsGained > 0) {
					if (seat == seatPlayerTwo) {
						showBonusPopup(String.valueOf(pointsGained));
					} else if (seat == seatPlayerFour) {
						showPointsPopup(String.valueOf(pointsGained));
					}
				}
			} else if (bonus > 0) {
				if (seat == seatPlayerTwo) {
					showBonusPopup(String.valueOf(bonus));
				} else if (seat == seatPlayerFour) {
					showPointsPopup(String.valueOf(bonus));
				}
			}
			// The 1000 ms start delay applies only while dealIndex is 0, the same rule
			// animateCardThrow uses, so nothing moves before the table is set up.
			tableView.animate().translationY(newPos).setStartDelay(dealIndex == 0 ? 1000 : 0).setDuration(animDuration).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				// The bluff choice and the bluff button are reset when the slide starts, so a
				// bluff selected before a capture does not carry into the next trick.
				@Override
				public void onAnimationStart(Animator animation) {
					if (pisti) {
						showPistiBanner();
					}
					playSound("kartTopla");
					blofSelected = false;
					blofButton.setVisibility(View.GONE);
					bidCountTwo.setText("" + playerTwo.getCaptured());
					bidCountFour.setText("" + playerFour.getCaptured());
				}

				// After the slide the table is emptied and put back at y 0; during a hand the
				// table points show score plus captured, and at the end of a hand they show the
				// score alone, which scoreTrick has already raised on the final trick.
				@Override
				public void onAnimationEnd(Animator animation) {
					boolean cv4 = false;
					trickCards.clear();
					tableView.refreshBackground();
					tableView.setY(0);
					tablePointsTwo.setText(""+(playerTwo.getScore()+playerTwo.getCaptured()));
					tablePointsFour.setText(""+(playerFour.getScore()+playerFour.getCaptured()));
					// After seat 2 collects: if seat 2 still has cards, seat 4 plays. If seat 2 is
					// out and seat 4 started, both hands are out: on the 52nd card the score sheet
					// follows, otherwise the next deal. If seat 2 started, seat 4 may still hold
					// its last card, which it plays first.
					if (seat == seatPlayerTwo) {
						boolean neVar = false;
						for (Card aCard : playerTwo.getHand()) {
							if (aCard.isVisible()) {
								neVar = true;
								break;
							}
						}
						System.out.println(" hesaplama OYUNCU2" + " Çıkan kart sayısı: " + dealIndex + ", atilacakKartVarmi: " + neVar + ", kimBaslar: " + (startingSeat == seatPlayerFour) + "&& kimBaslar: " + !neVar);
						if (neVar) {
							awaitingClick = true;
							showTurn(seatPlayerFour);
						} else if (startingSeat == seatPlayerFour && !neVar) {
							playerTwo.setHand(null);
							playerFour.setHand(null);
							if (cardsPlayed == 52) {
								tablePointsTwo.setText("" + playerTwo.getScore());
								tablePointsFour.setText("" + playerFour.getScore());
								// Example: handLimit 51 with scores 48 and 53 fails this test, so
								// dialog 1 ends the game; scores 48 and 50 pass it, and dialog 2
								// offers a new hand.
								if (handLimit > playerTwo.getScore() && handLimit > playerFour.getScore()) {
									showRoundDialog(2);
								} else {
									showRoundDialog(1);
								}
							} else {
								dealNextCard();
							}
						} else if (startingSeat == seatPlayerTwo && !neVar) {
							for (Card aCard : playerFour.getHand()) {
								if (aCard.isVisible()) {
									cv4 = true;
									break;
								}
							}
							if (!cv4) {
								tablePointsTwo.setText("" + playerTwo.getScore());
								tablePointsFour.setText("" + playerFour.getScore());
								if (handLimit > playerTwo.getScore() && handLimit > playerFour.getScore()) {
									showRoundDialog(2);
								} else {
									showRoundDialog(1);
								}
							} else {
								awaitingClick = true;
								showTurn(seatPlayerFour);
							}
						}
					} else if (seat == seatPlayerFour) {
						// Mirror case after seat 4 collects: seat 2 plays while seat 4 holds
						// cards, and the seat that did not start decides when both hands are out
						// and the hand ends.
						boolean cv2 = false;
						boolean neVar = false;
						for (Card aCard : playerFour.getHand()) {
							if (aCard.isVisible()) {
								neVar = true;
								break;
							}
						}
						System.out.println(" hesaplama OYUNCU4" + " Çıkan kart sayısı: " + dealIndex + ", atilacakKartVarmi: " + neVar + ", kimBaslar: " + (startingSeat == seatPlayerTwo) + "&& kimBaslar: " + !neVar);
						if (neVar) {
							playOpponentCard();
						} else if (startingSeat == seatPlayerTwo && !neVar) {
							playerTwo.setHand(null);
							playerFour.setHand(null);
							if (cardsPlayed == 52) {
								tablePointsTwo.setText("" + playerTwo.getScore());
								tablePointsFour.setText("" + playerFour.getScore());
								if (handLimit > playerTwo.getScore() && handLimit > playerFour.getScore()) {
									showRoundDialog(2);
								} else {
									showRoundDialog(1);
								}
							} else {
								dealNextCard();
							}
						} else if (startingSeat == seatPlayerFour && !neVar) {
							for (Card aCard : playerTwo.getHand()) {
								if (aCard.isVisible()) {
									cv2 = true;
									break;
								}
							}
							if (!cv2) {
								tablePointsTwo.setText("" + playerTwo.getScore());
								tablePointsFour.setText("" + playerFour.getScore());
								if (handLimit > playerTwo.getScore() && handLimit > playerFour.getScore()) {
									showRoundDialog(2);
								} else {
									showRoundDialog(1);
								}
							} else {
								playOpponentCard();
							}
						}
					}
				}
			});
		}
	}



	/**
	 * Sizes the text view when given, otherwise the image view, to one card; at least one of them
	 * must be non-null, since params comes from it.
	 */
	private void resizeView(TextView tv, ImageView iv) {
		ViewGroup.LayoutParams params = null;
		if (tv != null) {
			params = tv.getLayoutParams();
		} else if (iv != null) {
			params = iv.getLayoutParams();
		}
		params.width = cardWidth;
		params.height = cardHeight;
		if (tv != null) {
			tv.setLayoutParams(params);
		} else if (iv != null) {
			iv.setLayoutParams(params);
		}
	}

	private void syncCardView(Card aCard) {
		// aCard must be in seat 4's hand; its position there, 1 to 4, picks its button.
		TextView aView = cardViews[cardIndexMap.get(playerFour.getHand().indexOf(aCard) + 1)];
		resizeView(aView, null);
		if (aView.getVisibility() == View.GONE) {
			aView.setVisibility(View.VISIBLE);
		}
		// The button jumps to the card's target position and angle in 10 ms, so the tap target
		// lines up with the card's slot in the hand.
		ViewPropertyAnimator animator = aView.animate();
		animator.translationX(aCard.getTargetX());
		animator.translationY(aCard.getTargetY());
		animator.setDuration(10);
		animator.rotation(aCard.getTargetAngle());
		animator.start();
	}

	/**
	 * Flies one card with the shared centerCard image from the card's current point and angle to
	 * its target, then steers the game in onAnimationEnd: deck deals go on to the next deal step,
	 * hand deals start the hand view and the next deal or first turn, and throws either open the
	 * bluff choice or settle capture and turn. cont records lastThrowSeat, the last capturing
	 * seat, which gets the table on the final card.
	 */
	private void animateCardThrow(final Card aCard, final int nSeat, final int mode, final boolean cont, final boolean pisti) {
		if (cont) {
			lastThrowSeat = nSeat;
		}
		// The image is cleared before reuse, so the previous card's face does not show at the new
		// start point.
		centerCard.setImageBitmap(null);
		centerCard.destroyDrawingCache();
		centerCard.setX(aCard.getCurrentX());
		centerCard.setY(aCard.getCurrentY());
		centerCard.setRotation(aCard.getCurrentAngle());
		centerCard.setVisibility(View.VISIBLE);
		centerCard.animate().translationX(aCard.getTargetX()).translationY(aCard.getTargetY()).setStartDelay(dealIndex == 0 ? 1000 : 0).rotation(aCard.getTargetAngle()).setDuration(animDuration).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// The face is set when the animation starts, and a deal lowers the counter by 1 for a
			// table card and by 4 for a hand: 52 - 4 - 12 * 4 = 0 over a full deal.
			@Override
			public void onAnimationStart(Animator animation) {
				if (blofButton.getVisibility() == View.VISIBLE) {
					blofButton.animate().setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							blofButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					}).start();
				}

				if (aCard.isFaceDown()) {
					centerCard.setImageBitmap(cardBackBitmap);
				} else {
					centerCard.setImageBitmap(aCard.getBitmap());
				}
				if (mode == modeDeal) {
					if (nSeat == seatDeck) {
						cardsRemaining--;
					} else {
						cardsRemaining -= 4;
					}
					updateCardCount();
					playSound("kartDagit");
				}
				if (mode == modeThrow) {
					playSound("kartat");
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (nSeat == seatPlayerTwo && pisti) {

				}
				// After each of the first four table cards dealIndex rises by 1 and the next deal
				// step follows; at 4 that step deals the first hand.
				if (nSeat == seatDeck && mode == modeDeal) {
					tableView.setBitmap(aCard);
					if (dealIndex < 4 || (dealIndex > 12 && dealIndex < 20)) {
						dealIndex+=1;
						if (dealIndex <= 12 || dealIndex >= 20) {
							dealNextCard();
						}
					}
				} else if (nSeat == seatPlayerTwo && (mode == modeDeal && ((startingSeat == seatPlayerTwo && dealIndex%8 > 3 && dealIndex % 8 <= 7) || (startingSeat == seatPlayerFour && dealIndex%8 >= 0 && dealIndex % 8 < 4)))) {
					// End of a deal to seat 2. playerTwoIndex is 4 here, since dealNextCard reset
					// it to 0: with seat 2 starting the deal goes on to seat 4, and with seat 4
					// starting both hands are in and seat 4 gets the turn after 700 ms.
					centerCard.setVisibility(View.GONE);
					playerTwoIndex+=4;
					dealIndex+=4;
					handTwo.startAnimation(handTwoCards);
					if ((startingSeat == seatPlayerTwo && playerTwoIndex <=4) || startingSeat == seatPlayerFour && playerTwoIndex < 4) {
						dealNextCard();
					} else if (startingSeat == seatPlayerFour) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								awaitingClick = true;
								showTurn(seatPlayerFour);
							}
						}, 700);
					}
				} else if (nSeat == seatPlayerFour && (mode == modeDeal && ((startingSeat == seatPlayerFour && dealIndex%8 > 3 && dealIndex % 8 <= 7) || (startingSeat == seatPlayerTwo && dealIndex%8 >= 0 && dealIndex % 8 < 4)))) {
					// End of a deal to seat 4: its first card's button is placed and the hand laid
					// out, then seat 2 is dealt next when seat 4 started, or seat 2 plays first
					// after 700 ms when seat 2 started.
					centerCard.setVisibility(View.GONE);
					syncCardView(handFourCards.get(playerFourIndex));
					playerFourIndex += 4;
					dealIndex += 4;
					handFour.startAnimation(handFourCards);
					if (playerFourIndex == 4) {
						layoutHand(playerFour);
					}
					if ((startingSeat == seatPlayerFour && playerFourIndex <=4) || startingSeat == seatPlayerTwo && playerFourIndex < 4) {
						dealNextCard();
					} else if (startingSeat == seatPlayerTwo) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								playOpponentCard();
							}
						}, 700);
					}
				} else if (mode == modeThrow) {
					// A face-down card is pending: blofPending comes from seat 2's throw and
					// blofSelected from seat 4's choice. For seat 2 both buttons appear and play
					// waits for the player's tap on one of them.
					if (blofPending || blofSelected) {
						if (nSeat == seatPlayerTwo) {
							blofButton.setTextColor(redColor);
							blofButton.setVisibility(View.VISIBLE);
							blofButton.animate().setDuration(200).scaleX(1).scaleY(1).setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationCancel(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationStart(Animator animation) {
								}
							}).start();

							noBlofButton.setVisibility(View.VISIBLE);
							noBlofButton.animate().setDuration(200).scaleX(1).scaleY(1).setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationCancel(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationStart(Animator animation) {
								}
							}).start();
						} else if (nSeat == seatPlayerFour) {
							// Seat 4 threw face down, and the computer decides after 700 ms.
							// wantsToBluff true makes it call (settleFaceDownThrow with false); otherwise
							// it accepts and the card stays as a back.
							bluffCount++;
							// The computer weighs the rank of the single table card under it.
							currentRank = trickCards.get(0).getRank();
							final Card fCard = aCard;
							final int fseat = nSeat;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (wantsToBluff()) {
										tableView.setBitmap(fCard);
										centerCard.setVisibility(View.GONE);
										settleFaceDownThrow(fseat, false);
									} else {
										fCard.setBitmap(cardBackBitmap);
										tableView.setBitmap(fCard);
										centerCard.setVisibility(View.GONE);
										settleFaceDownThrow(fseat, true);
									}
								}
							}, 700);
						}
						blofSelected = false;
					} else {
						// Face-up throw: the table view takes the card and the moving image is
						// hidden before the turn is chosen.
						tableView.setBitmap(aCard);
						centerCard.setVisibility(View.GONE);
						if (nSeat == seatPlayerTwo) {
							boolean vis2 = false;
							for (Card handCard : playerTwo.getHand()) {
								if (handCard.isVisible()) {
									vis2 = true;
								}
							}
							// A capture ends the trick. Otherwise the next turn follows the same
							// rule as in settleFaceDownThrow.
							if (cont) {
								finishTrick(nSeat, false, 0, pisti);
							} else if (vis2) {
								awaitingClick = true;
								showTurn(seatPlayerFour);
							} else if (startingSeat == seatPlayerFour && !vis2) {
								if (cardsPlayed == 52) {
									finishTrick(lastThrowSeat, false, 0, pisti);
								} else {
									playerTwo.setHand(null);
									playerFour.setHand(null);
									dealNextCard();
								}
							} else if (startingSeat == seatPlayerTwo && !vis2) {
								awaitingClick = true;
								showTurn(seatPlayerFour);
							}
						} else if (nSeat == seatPlayerFour) {
							if (cont) {
								finishTrick(nSeat, false, 0, pisti);
							} else {
								boolean neVar = false;
								for (Card handCard : playerFour.getHand()) {
									if (handCard.isVisible()) {
										neVar = true;
									}
								}
								System.out.println("OYUNCU_KART_AT yerdekiKarttanVar atilacakKartVarmi: " + neVar + ", kimBaslar: " + startingSeat);
								if (neVar) {
									playOpponentCard();
								} else if (startingSeat == seatPlayerTwo && !neVar) {
									if (cardsPlayed == 52) {
										finishTrick(lastThrowSeat, false, 0, pisti);
									} else {
										playerTwo.setHand(null);
										playerFour.setHand(null);
										dealNextCard();
									}
								} else if (startingSeat == seatPlayerFour && !neVar) {
									playOpponentCard();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Gives the visible cards of a hand their slot targets, keyed by count and place, so three
	 * visible cards take "30", "31" and "32". The old targets become the current positions, so the
	 * next animation runs from slot to slot; with four cards, a fresh deal, they start where the
	 * dealt card lands. Only counts 1 to 4 have slots, and any player other than playerTwo is
	 * treated as seat 4.
	 */
	private void layoutHand(Player2 aPlayer) {
		int nSeat = 0;
		if (aPlayer == playerTwo) {
			nSeat = seatPlayerTwo;
		} else {
			nSeat = seatPlayerFour;
		}

		List<Card> visibleCards = new ArrayList<>();
		for (int i = 0; i < aPlayer.getHand().size(); i++) {
			if (aPlayer.getHand().get(i).isVisible()) {
				visibleCards.add(aPlayer.getHand().get(i));
			}
		}
		for (int i = 0; i < visibleCards.size(); i++) {
			if (nSeat == seatPlayerTwo) {
				Card slot = targetSlotsTwo.get(String.valueOf(visibleCards.size()) + i);
				if (visibleCards.size() == 4) {
					visibleCards.get(i).setCurrentX((float) (screenWidth / 2 - cardWidth / 2));
					visibleCards.get(i).setCurrentY(-(float) (screenHeight / 12.4675));
					visibleCards.get(i).setCurrentAngle(0);
				} else {
					visibleCards.get(i).setCurrentX(visibleCards.get(i).getTargetX());
					visibleCards.get(i).setCurrentY(visibleCards.get(i).getTargetY());
					visibleCards.get(i).setCurrentAngle(visibleCards.get(i).getTargetAngle());
				}
				visibleCards.get(i).setTargetX(slot.getTargetX());
				visibleCards.get(i).setTargetY(slot.getTargetY());
				visibleCards.get(i).setTargetAngle(slot.getTargetAngle());
			} else if (nSeat == seatPlayerFour) {
				Card slot = targetSlotsFour.get(String.valueOf(visibleCards.size()) + i);
				if (visibleCards.size() == 4) {
					visibleCards.get(i).setCurrentX((float) (screenWidth / 2 - cardWidth / 2));
					visibleCards.get(i).setCurrentY((float) (screenHeight / 1.3675));
				} else {
					visibleCards.get(i).setCurrentX(visibleCards.get(i).getTargetX());
					visibleCards.get(i).setCurrentY(visibleCards.get(i).getTargetY());
				}
				visibleCards.get(i).setCurrentAngle(visibleCards.get(i).getTargetAngle());
				visibleCards.get(i).setTargetX(slot.getTargetX());
				visibleCards.get(i).setTargetY(slot.getTargetY());
				visibleCards.get(i).setTargetAngle(slot.getTargetAngle());
			}
		}
	}

	/**
	 * Team totals are the sum of two partners' captured points; with parse the text for
	 * trickLeader's pair takes the form total/maxPoints, for example 4/6.
	 */
	private void updateScores(final boolean parse) {
		if (playerOne.getCaptured() != 0) {
			int scoreA = playerOne.getCaptured() + playerThree.getCaptured();
			String scoreText1 = String.valueOf(scoreA);
			String scoreText2 = String.valueOf(scoreA);
		}

		if (playerTwo.getCaptured() != 0) {
			int scoreB = playerTwo.getCaptured() + playerFour.getCaptured();
			String scoreText1 = String.valueOf(scoreB);
			String scoreText2 = String.valueOf(scoreB);
		}

		if (playerThree.getCaptured() != 0) {
			int scoreA = playerOne.getCaptured() + playerThree.getCaptured();
			String scoreText1 = String.valueOf(scoreA);
			String scoreText2 = String.valueOf(scoreA);
		}

		if (playerFour.getCaptured() != 0) {
			int scoreB = playerTwo.getCaptured() + playerFour.getCaptured();
			String scoreText1 = String.valueOf(scoreB);
			String scoreText2 = String.valueOf(scoreB);
		}

		if (parse) {
			if (trickLeader == playerOne) {
				int scoreA = playerOne.getCaptured() + playerThree.getCaptured();
				String scoreText1 = String.valueOf(scoreA) + "/" + maxPoints;
				String scoreText2 = String.valueOf(scoreA) + "/" + maxPoints;
			} else if (trickLeader == playerTwo) {
				int scoreB = playerTwo.getCaptured() + playerFour.getCaptured();
				String scoreText1 = String.valueOf(scoreB) + "/" + maxPoints;
				String scoreText2 = String.valueOf(scoreB) + "/" + maxPoints;
			} else if (trickLeader == playerThree) {
				int scoreA = playerOne.getCaptured() + playerThree.getCaptured();
				String scoreText1 = String.valueOf(scoreA) + "/" + maxPoints;
				String scoreText2 = String.valueOf(scoreA) + "/" + maxPoints;
			} else if (trickLeader == playerFour) {
				int scoreB = playerTwo.getCaptured() + playerFour.getCaptured();
				String scoreText1 = String.valueOf(scoreB) + "/" + maxPoints;
				String scoreText2 = String.valueOf(scoreB) + "/" + maxPoints;
			}
		} else {
			String scoreText1 = String.valueOf(playerOne.getCaptured());
			String scoreText2 = String.valueOf(playerThree.getCaptured());

			String scoreText3 = String.valueOf(playerTwo.getCaptured());
			String scoreText4 = String.valueOf(playerFour.getCaptured());
		}
	}

	/**
	 * Floats "+points" near seat 2's name row: it fades in over 700 ms while rising, then the same
	 * listener fires again after the fade-out, since a ViewPropertyAnimator keeps its listener.
	 * maxReached tells the two ends apart: the first starts the delayed fade-out, the second
	 * removes the view.
	 */
	private void showBonusPopup(String points) {
		final TextView pistiText = new TextView(getActivity());
		pistiText.setText("+"+points);
		pistiText.setTypeface(Typeface.DEFAULT_BOLD);
		pistiText.setTextColor(highlightColor);
		pistiText.setY((float) (screenHeight/6.5) + gap/2);
		pistiText.setX((float) (screenWidth*0.63253784));
		pistiText.setAlpha(0);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pistiText.setLayoutParams(p);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rootLayout.addView(pistiText, params);
		final boolean[] maxReached = {true};
		pistiText.animate().alpha(1).setDuration(700).translationY((float) (screenHeight/6.5)).setListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation){
			}

			@Override
			public void onAnimationEnd(Animator animation){
				if (maxReached[0]){
					maxReached[0] = false;
					pistiText.animate().alpha(0).setStartDelay(700).setDuration(700);
				} else {
					rootLayout.removeView(pistiText);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation){
			}

			@Override
			public void onAnimationStart(Animator animation){
			}
		}).start();
	}

	/**
	 * Arguments of a finishTrick call deferred as "kartTopla", which onResume passes back to
	 * finishTrick unchanged.
	 */
	private int pendingCollectSeat = 0;
	private boolean pendingCollectCont = false;
	private int pendingCollectBonus = 0;
	private boolean pendingCollectPisti = false;

	/**
	 * Marks whose turn it is by name colour and the turn arrow; 0 clears both, which dealNextCard
	 * uses during a deal.
	 */
	private void showTurn(int seat) {
		if (seat == 0) {
			tableNameFour.setTextColor(whiteColor);
			tableNameTwo.setTextColor(whiteColor);
			turnIndicatorFour.setVisibility(View.GONE);
			turnIndicatorTwo.setVisibility(View.GONE);
		} else if (seat == seatPlayerTwo) {
			tableNameFour.setTextColor(whiteColor);
			tableNameTwo.setTextColor(highlightColor);
			turnIndicatorFour.setVisibility(View.GONE);
			turnIndicatorTwo.setVisibility(View.VISIBLE);
		} else if (seat == seatPlayerFour) {
			tableNameTwo.setTextColor(whiteColor);
			tableNameFour.setTextColor(highlightColor);
			turnIndicatorTwo.setVisibility(View.GONE);
			turnIndicatorFour.setVisibility(View.VISIBLE);
			if (playerFour != null && playerFour.getHand() != null) {
				if (blofEnabled) {
					boolean hasCardsToPlay = false;
					for (Card card : playerFour.getHand()) {
						if (card.isVisible()) {
							hasCardsToPlay = true;
							break;
						}
					}
					// The bluff button is offered only with exactly one card on the table, a card
					// in seat 4's hand and fewer than 51 cards out, the case where a face-down
					// throw can claim a pişti.
					if (hasCardsToPlay && cardsPlayed < 51 && trickCards.size() == 1) {
						blofSelected = false;
						blofButton.setTextColor(redColor);
						blofButton.setScaleX(0);
						blofButton.setScaleY(0);
						blofButton.setVisibility(View.VISIBLE);
						blofButton.animate().setDuration(200).scaleX(1).scaleY(1).setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationStart(Animator animation) {
							}
						}).start();
					}
				}
			}
		}
	}
	/**
	 * Same two-phase popup as showBonusPopup, placed at seat 4's row, 66% of the screen height.
	 */
	private void showPointsPopup(String points) {
		final TextView pistiText = new TextView(getActivity());
		pistiText.setText("+"+points);
		pistiText.setTypeface(Typeface.DEFAULT_BOLD);
		pistiText.setTextColor(highlightColor);
		pistiText.setY((float) (screenHeight*0.66) + gap/2);
		pistiText.setX((float) (screenWidth*0.63253784));
		pistiText.setAlpha(0);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pistiText.setLayoutParams(p);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rootLayout.addView(pistiText, params);
		final boolean[] maxReached = {true};
		pistiText.animate().alpha(1).setDuration(700).translationY((float) (screenHeight*0.66)-gap/4).setListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation){
			}

			@Override
			public void onAnimationEnd(Animator animation){
				if (maxReached[0]){
					maxReached[0] = false;
					pistiText.animate().alpha(0).setStartDelay(700).setDuration(700);
				} else {
					rootLayout.removeView(pistiText);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation){
			}

			@Override
			public void onAnimationStart(Animator animation){
			}
		}).start();
	}

	/**
	 * Shows the score sheet: roundEnd 1 ends the game, 2 ends a hand and 3 is the score button's
	 * view during play. Its button starts a new game for 1, raises the round number for 2, and for
	 * both deals a new hand through resetRound.
	 */
	private void showRoundDialog(final int roundEnd) {
		final boolean doBlof = blofEnabled;
		int dBase = dialogBase / 2 * 3;
		// A 3 does nothing while a sheet is already showing; 1 and 2 first close a showing sheet
		// and then build their own.
		if (roundDialog == null || !roundDialog.isShowing() || roundEnd != 3) {
			if (roundDialog != null && roundDialog.isShowing() && (roundEnd == 1 || roundEnd == 2)) {
				roundDialog.cancel();
				roundDialog.dismiss();
				roundDialog = null;
			}
			roundDialog = new Dialog(mainActivity);
			roundDialog.setCanceledOnTouchOutside(true);
			roundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			roundDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			roundDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View root = mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);

			// Text size is a thirteenth of dialogBase; with dialogBase 744 that is 57 pixels, and
			// the earned-points label uses two thirds of it.
			int ptSize = dialogBase / 13;

			ImageView playerImage = (ImageView)root.findViewById(R.id.iv_player_image);
			Bitmap defaultIcon = Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(com.cyvaren.pisti.R.drawable.oyuncu_profil)).getBitmap(), (int) (dBase / 5), (int) (dBase / 5), false);
			BitmapDrawable defaultIconDrawable = new BitmapDrawable(getResources(), defaultIcon);
			// Picasso loads the player's picture when a URL is set, cropped round by
			// CircleTransform and sized to a fifth of dBase, with the default icon as placeholder
			// and on error.
			if (mainActivity.playerIconUrl.trim().length() > 0) {
				Picasso.with(mainActivity).load(mainActivity.playerIconUrl).placeholder(defaultIconDrawable).error(defaultIconDrawable).transform(new CircleTransform()).resize((int) (dBase / 5), (int) (dBase / 5)).into(playerImage, new Callback() {
					@Override
					public void onSuccess() {
						Log.d(logTag, "Picasso onSuccess");
					}

					@Override
					public void onError() {
						Log.d(logTag, "Picasso onError");
					}
				});
			} else {
				Picasso.with(mainActivity).load(com.cyvaren.pisti.R.drawable.oyuncu_profil).error(defaultIconDrawable).transform(new CircleTransform()).resize((int) (dBase / 5), (int) (dBase / 5)).into(playerImage);
			}
			playerNameLabel = (TextView)root.findViewById(R.id.tv_oyuncu_adi);
			playerNameLabel.setText(mainActivity.playerName);
			playerNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			playerScoreLabel = (TextView)root.findViewById(R.id.tv_oyuncu_puan);
			playerScoreLabel.setText(settings.getScore());
			playerScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			earnedPointsLabel = (TextView)root.findViewById(R.id.tv_kazanilan_puan);
			earnedPointsLabel.setVisibility(View.GONE);
			earnedPointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize / 3 * 2);
			signInButton = (SignInButton)root.findViewById(R.id.sign_in_button);
			mainActivity.signInButton = signInButton;
			signInButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					signInButton.setVisibility(View.GONE);
					mainActivity.signInRequested = true;
					mainActivity.googleApiClient.connect();
				}

			});
			leaderboardsButton = (ImageView)root.findViewById(R.id.iv_google_play_leaderboards);
			leaderboardsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mainActivity.isSignedIn()) {
						mainActivity.showLeaderboards();
					} else {
						mainActivity.signInRequested = true;
						mainActivity.googleApiClient.connect();
					}
				}
			});
			if (mainActivity.isSignedIn()) {
				playerNameLabel.setVisibility(View.VISIBLE);
				signInButton.setVisibility(View.GONE);
				leaderboardsButton.setVisibility(View.VISIBLE);
			} else {
				playerNameLabel.setVisibility(View.GONE);
				signInButton.setVisibility(View.VISIBLE);
				leaderboardsButton.setVisibility(View.INVISIBLE);
			}
			((TextView)root.findViewById(R.id.tv_toplam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			((TextView)root.findViewById(R.id.tv_son_oyun)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			final TextView titleView = (TextView)root.findViewById(R.id.tv_yazboz_baslik);
			titleView.setText(getString(R.string.oyun) + " Tur: " + roundNumber);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);

			// Row 1 is seat 4 and row 2 is seat 2, each with its total score and this hand's
			// captured points; rows 3 and 4 are sized but hidden.
			final TextView nameView = (TextView)root.findViewById(R.id.tv_yazboz_oyuncu1_adi);
			nameView.setText(playerFour.getName());
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			final TextView totalHandsWon = (TextView)root.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
			totalHandsWon.setText(String.valueOf(playerFour.getScore()));
			totalHandsWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			final TextView handsWon = (TextView)root.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
			handsWon.setText(String.valueOf(playerFour.getCaptured()));
			handsWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);

			final TextView nameView2 = (TextView)root.findViewById(R.id.tv_yazboz_oyuncu2_adi);
			nameView2.setText(playerTwo.getName());
			nameView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			final TextView totalHandsWon2 = (TextView)root.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
			totalHandsWon2.setText(String.valueOf(playerTwo.getScore()));
			totalHandsWon2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			final TextView handsWon2 = (TextView)root.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
			handsWon2.setText(String.valueOf(playerTwo.getCaptured()));
			handsWon2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);

			root.findViewById(R.id.tv_yazboz_oyuncu3_adi).setVisibility(View.INVISIBLE);
			((TextView)root.findViewById(R.id.tv_yazboz_oyuncu3_adi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			root.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
			((TextView)root.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			root.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
			((TextView)root.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			root.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(View.INVISIBLE);
			((TextView)root.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			root.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
			((TextView)root.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			root.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
			((TextView)root.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ptSize);
			//gizle

			if (roundEnd == 1) {
				titleView.setText(getString(R.string.oyun_bitti));
				Button button = ((Button)root.findViewById(R.id.btn_yazboz_kapat));
				button.setText(R.string.yeni_oyun);
				selectedHandCount = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getHandIndex()]);
				// The higher score is set in bold and the highlight colour; on a tie neither row
				// is marked and playerFour is not marked as winner.
				int winningScore = playerFour.getScore();
				if (winningScore < playerTwo.getScore()) {
					winningScore = playerTwo.getScore();
				}
				if (playerFour.getScore() != playerTwo.getScore()) {
					if (winningScore == playerFour.getScore()) {
						nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
						totalHandsWon.setTypeface(totalHandsWon.getTypeface(), Typeface.BOLD);
						handsWon.setTypeface(handsWon.getTypeface(), Typeface.BOLD);
						nameView.setTextColor(highlightColor);
						totalHandsWon.setTextColor(highlightColor);
						handsWon.setTextColor(highlightColor);
						playerFour.setWinner(true);
					}
					if (winningScore == playerTwo.getScore()) {
						nameView2.setTypeface(nameView2.getTypeface(), Typeface.BOLD);
						totalHandsWon2.setTypeface(totalHandsWon2.getTypeface(), Typeface.BOLD);
						handsWon2.setTypeface(handsWon2.getTypeface(), Typeface.BOLD);
						nameView2.setTextColor(highlightColor);
						totalHandsWon2.setTextColor(highlightColor);
						handsWon2.setTextColor(highlightColor);
					}
				}
			} else if (roundEnd == 2) {
				Button button = ((Button)root.findViewById(R.id.btn_yazboz_kapat));
				button.setText(R.string.yeni_el);

			} else if (roundEnd == 3) {
				Button button = ((Button)root.findViewById(R.id.btn_yazboz_kapat));
				button.setText(R.string.devam_et);
			}

			((Button)root.findViewById(R.id.btn_yazboz_kapat)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new game picks a random starting seat, zeroes all four scores and the
					// round number, and reads the bluff setting from settings again.
					if (roundEnd == 1) {
						startingSeat = new Random().nextInt(2) == 0 ? seatPlayerTwo : seatPlayerFour;
						playerOne.setScore(0);
						playerTwo.setScore(0);
						playerThree.setScore(0);
						playerFour.setScore(0);
						roundNumber = 1;
						refreshPlayerNames();
						tablePointsTwo.setText("0");
						tablePointsFour.setText("0");
						blofEnabled = settings.isBlofEnabled();
					}
					if (roundEnd == 2) {
						roundNumber++;
					}
					roundLabel.setText("Tur: " + roundNumber);
					if (roundEnd != 3) {
						resetRound();
					}
					roundDialog.dismiss();
					if (roundEnd != 3) {
						mainActivity.showInterstitial();
					}
				}
			});
			if (root != null) {
				roundDialog.setContentView(root);
				roundDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				roundDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				// End sheets cannot be cancelled, but FLAG_NOT_TOUCH_MODAL lets touches outside
				// reach the views behind; the key listener sends Back to the exit dialog and
				// consumes every key.
				if (roundEnd != 3) {
					roundDialog.setCancelable(false);
					Window dialogWindow = roundDialog.getWindow();
					dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}

				if (roundEnd != 3) {
					roundDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								showExitDialog();
							}
							return true;
						}
					});
				}
				roundDialog.show();
				roundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mainActivity.hideSystemUi();
					}
				});

				roundDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
				roundDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				roundDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
							MainActivity.hideSystemBars(roundDialog.getWindow().getDecorView());
						}
					}
				});
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(roundDialog.getWindow().getAttributes());
				// Three quarters of the screen wide and dBase tall, one and a half times
				// dialogBase (1116 for 744), placed two gaps below the top.
				lp.width = (int) ((screenWidth) / 4 * 3);
				lp.height = dBase;
				lp.x = 0;
				lp.y = gap*2;
				lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				roundDialog.getWindow().setAttributes(lp);

				// A finished game calls awardPoints with the bluff setting taken on entry;
				// otherwise settings is reloaded so the shown total is current.
				if (roundEnd == 1) {
					mainActivity.awardPoints(MainActivity.MODE_ALT, doBlof);
				} else if (roundDialog != null && roundDialog.isShowing()) {
					settings = mainActivity.dataStore.loadGame();
					playerScoreLabel.setText(settings.getScore());
				}
			}
		}
	}

	/**
	 * Picasso transformation that crops a picture to the oval inscribed in it: an opaque oval is
	 * drawn and SRC_IN then keeps the source only inside the oval. The source is recycled because
	 * a new bitmap is returned, and key names the result for Picasso's cache.
	 */
	private class CircleTransform implements Transformation {

		@Override
		public Bitmap transform(Bitmap source) {
			Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xffff0000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawOval(rectF, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, rect, rect, paint);

			source.recycle();

			return output;
		}

		@Override
		public String key() {
			return "square()";
		}
	}


	/**
	 * Plays one effect. Only one MediaPlayer is kept: the previous one is released first. Nothing
	 * plays while inactive or when sound is "FALSE". Shuffle and collect have no clip, so no player
	 * is made for them.
	 */
	private void playSound(String soundName) {
		if (isActive) {
			if (settings.getSoundState().equalsIgnoreCase("FALSE")) {

			} else {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if (soundName.equalsIgnoreCase("kartKaristir")) {
				}
				if (soundName.equalsIgnoreCase("kartat")) {
					mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat3);
				} else if (!soundName.equalsIgnoreCase("kartTopla") && soundName.equalsIgnoreCase("kartDagit")) {
					mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat2);
				}
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
		}
	}

	/**
	 * Scores a capture for seat 2 or 4; any other seat has no player. The player's count of cards
	 * taken grows by the cards on the table and decides the final bonus.
	 */
	private int scoreTrick(int seatWon) {
		Player2 playerWon = null;
		if (seatWon == seatPlayerTwo) {
			playerWon = playerTwo;
		} else if (seatWon == seatPlayerFour) {
			playerWon = playerFour;
		}
		playerWon.setCardsTaken(playerWon.getCardsTaken()+trickCards.size());
		int newPoints = 0;
		boolean wasPisti = false;
		// Pişti is a capture of a single table card of the same rank, not on the 52nd card: 10
		// points, or 20 for two jacks.
		if (cardsPlayed != 52 && trickCards.size() == 2) {
			if (trickCards.get(0).getRank() == trickCards.get(1).getRank()) {
				if (trickCards.get(0).getRank() == 11) {
					newPoints = 20;
				} else {
					newPoints = 10;
				}
				wasPisti = true;
			}
		}
		// Card points: 1 for each ace (rank 14) or jack, 3 for the ten whose suit is diamondName,
		// and 2 for the two whose suit is clubName unless the trick was a pişti. Example: an ace,
		// that ten and the capturing jack give 1 + 3 + 1 = 5, and a jack pişti gives 20 + 1 + 1 =
		// 22.
		for (int i = 0; i < trickCards.size(); i++) {
			Card aCard = trickCards.get(i);
			if (aCard.getRank() == 14 || aCard.getRank() == 11) {
				newPoints++;
			}
			if (aCard.getRank() == 10 && aCard.getSuit().equals(diamondName)) {
				newPoints+=3;
			}
			if (aCard.getRank() == 2 && aCard.getSuit().equals(clubName) && !wasPisti) {
				newPoints+=2;
			}
		}
		playerWon.setCaptured(playerWon.getCaptured()+newPoints);
		// On the final trick the seat with more cards taken gets 3; on equal counts the one with
		// more captured points gets them, and full equality gives nobody the bonus. Both scores
		// then take in captured, and the returned value leaves the 3 out.
		boolean finalTrick = cardsPlayed == 52;
		if (finalTrick) {
			if (playerTwo.getCardsTaken() > playerFour.getCardsTaken()) {
				playerTwo.setCaptured(playerTwo.getCaptured()+3);
			} else if (playerFour.getCardsTaken() > playerTwo.getCardsTaken()) {
				playerFour.setCaptured(playerFour.getCaptured()+3);
			} else {
				if (playerTwo.getCaptured() > playerFour.getCaptured()) {
					playerTwo.setCaptured(playerTwo.getCaptured()+3);
				} else if (playerFour.getCaptured() > playerTwo.getCaptured()) {
					playerFour.setCaptured(playerFour.getCaptured()+3);
				}
			}
			playerTwo.setScore(playerTwo.getScore()+playerTwo.getCaptured());
			playerFour.setScore(playerFour.getScore()+playerFour.getCaptured());
		}
		return newPoints;
	}

	private void updateOwnHand(int index) {
		List<Card> current = playerFour.getHand();
		// Every played index, 0 included, loses its button, so a played card cannot be tapped again.
		if (index >= 0) {
			cardViews[index].setVisibility(View.GONE);
			current.get(index).setVisible(false);
		}
		// prepareHand gives the visible cards their steps; newHand rebuilds the hand in its old
		// order, taking the prepared entry for each visible card by image key and keeping hidden
		// cards as they are.
		List<Card> refreshedHand = prepareHand(current, seatPlayerFour);
		List<Card> newHand = new ArrayList<>();
		for (int t = 0; t < current.size(); t++) {
			if (current.get(t).isVisible()) {
				for (Card itkCard : refreshedHand) {
					if (current.get(t).getImageKey().equalsIgnoreCase(itkCard.getImageKey())) {
						newHand.add(itkCard);
					}
				}
			} else {
				newHand.add(current.get(t));
			}
		}
		// Only a real play starts the hand view's animation; -1, from a deal, just prepares the
		// steps.
		if (index >= 0) {
			handFour.startAnimation(refreshedHand);
		}
		// handFourCards keeps the full hand list, hidden cards included, so positions still match
		// the buttons.
		if (index < current.size()) {
			handFourCards = current;
		}
	}

	/**
	 * Same as updateOwnHand for seat 2, without buttons; playOpponentCard hides the played card
	 * before calling, so the index test here does not decide its visibility.
	 */
	private void updateOpponentHand(int index) {
		List<Card> current = playerTwo.getHand();
		if (index > 0) {
			current.get(index).setVisible(false);
		}
		List<Card> refreshedHand = prepareHand(current, seatPlayerTwo);
		List<Card> newHand = new ArrayList<>();
		for (int t = 0; t < current.size(); t++) {
			if (current.get(t).isVisible()) {
				for (Card itkCard : refreshedHand) {
					if (current.get(t).getImageKey().equalsIgnoreCase(itkCard.getImageKey())) {
						newHand.add(itkCard);
					}
				}
			} else {
				newHand.add(current.get(t));
			}
		}
		if (index >= 0) {
			handTwo.startAnimation(refreshedHand);
		}
		if (index < current.size()) {
			handTwoCards = current;
		}
	}

	/**
	 * Derives the layout values from the screen and card sizes held by mainActivity; it must run
	 * before bindViews, which places the views with these values.
	 */
	private void initDimensions() {
		screenWidth = mainActivity.screenWidth;
		screenHeight = mainActivity.screenHeight;
		margin = screenWidth / 28;
		cardHeight = mainActivity.cardHeight;
		cardWidth = mainActivity.cardWidth;
		baseCardWidth = cardWidth;
		baseCardHeight = cardHeight;
		tableWidth = screenWidth;
		centerX = screenWidth / 2 - cardWidth / 2;
		deckY = (((float) (screenHeight / 10 * 3)) - (cardHeight / 2));
		offscreenY = -cardHeight;
		centerStartX = -cardWidth;
		centerStartY = (((float) (screenHeight / 10 * 3)) - (cardHeight / 2));
		spacing = screenHeight / 6;
		gap = (int) (screenWidth / 10.5);
		dialogWidth = screenWidth - gap * 4;
		dialogBase = screenHeight / 5 * 3 - gap * 4;

		// Keys are card counts from 1 to 7, and the values are places among seven positions 0 to
		// 6, symmetric around place 3.
		cardLayouts = new HashMap<>();
		cardLayouts.put(1, new Integer[]{3});
		cardLayouts.put(2, new Integer[]{2, 4});
		cardLayouts.put(3, new Integer[]{2, 3, 4});
		cardLayouts.put(4, new Integer[]{1, 2, 4, 5});
		cardLayouts.put(5, new Integer[]{0, 1, 3, 5, 6});
		cardLayouts.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
		cardLayouts.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});

		whiteColor = ContextCompat.getColor(getActivity(), R.color.beyaz);
		highlightColor = ContextCompat.getColor(getActivity(), R.color.secim);
		redColor = ContextCompat.getColor(getActivity(), R.color.kirmizi500);
		greenColor = ContextCompat.getColor(getActivity(), R.color.yesil500);

		// Integer division comes first: with height 1920, screenHeight / 100 is 19, so tableTop is
		// 456 and tableHeight is (int)(19 * 63.65 - 456) = 753.
		tableTop = ((screenHeight/100)*24);
		tableHeight = (int) (((screenHeight/100)*63.65) - tableTop);

		// With width 1080 and card width 200, gridStart is about 102 and the step about 159, so
		// the four-card slots sit near 102, 261, 419 and 578; one and three cards are centred on x
		// 440, and two cards use the middle slots 261 and 419.
		float gridSpacing = (float) (cardWidth * 0.7932);
		float gridStart = (float) (screenWidth * 0.1888) / 2.0F;
		float compensatedX = screenWidth / 2 - cardWidth / 2;
		// Seat 2's y values are negative, so its cards sit partly above the screen; angles fan
		// outward, with opposite signs for the two seats.
		targetSlotsTwo.put("10", new Card(compensatedX, -(float) (screenHeight / 12.4675), 0));
		targetSlotsTwo.put("20", new Card((gridStart + gridSpacing), -(float) (screenHeight / 13.3333), 1));
		targetSlotsTwo.put("21", new Card((gridStart + gridSpacing * 2), -(float) (screenHeight / 13.3333), -1));
		targetSlotsTwo.put("30", new Card((compensatedX - gridSpacing), -(float) (screenHeight / 12.2292), 3));
		targetSlotsTwo.put("31", new Card(compensatedX, -(float) (screenHeight / 12.4675), 0));
		targetSlotsTwo.put("32", new Card((compensatedX + gridSpacing), -(float) (screenHeight / 12.2292), -3));
		targetSlotsTwo.put("40", new Card(gridStart, -(float) (screenHeight / 12.4675), 4));
		targetSlotsTwo.put("41", new Card((gridStart + gridSpacing), -(float) (screenHeight / 13.3333), 1));
		targetSlotsTwo.put("42", new Card((gridStart + gridSpacing * 2), -(float) (screenHeight / 13.3333), -1));
		targetSlotsTwo.put("43", new Card((gridStart + gridSpacing * 3), -(float) (screenHeight / 12.4675), -4));
		targetSlotsFour.put("10", new Card(compensatedX, (float) (screenHeight / 1.3675), 0));
		targetSlotsFour.put("20", new Card((gridStart + gridSpacing), (float) (screenHeight / 1.3675), -2));
		targetSlotsFour.put("21", new Card((gridStart + gridSpacing * 2), (float) (screenHeight / 1.3675), 2));
		targetSlotsFour.put("30", new Card((compensatedX - gridSpacing), (float) (screenHeight / 1.3628), -3));
		targetSlotsFour.put("31", new Card(compensatedX, (float) (screenHeight / 1.3675), 0));
		targetSlotsFour.put("32", new Card((compensatedX + gridSpacing), (float) (screenHeight / 1.3628), 3));
		targetSlotsFour.put("40", new Card(gridStart, (float) (screenHeight / 1.3578), -4));
		targetSlotsFour.put("41", new Card((gridStart + gridSpacing), (float) (screenHeight / 1.3675), -1));
		targetSlotsFour.put("42", new Card((gridStart + gridSpacing * 2), (float) (screenHeight / 1.3675), 1));
		targetSlotsFour.put("43", new Card((gridSpacing * 3 + gridStart), (float) (screenHeight / 1.3578), 4));
	}

	/**
	 * Finds and places the views, creates the four players with their stored names and wires the
	 * listeners; it needs initDimensions' sizes and the loaded settings, and must run before
	 * resetRound, which reads the players.
	 */
	private void bindViews() {
		if (cardBackBitmap == null) {
			cardBackBitmap = bitmapCache.getBitmap("card_back", 0, false);
		}
		// Button i + 1 in the layout becomes cardViews[i], and cardIndexMap keeps the same pairing
		// for syncCardView.
		for (int i = 0; i < cardButtonIds.length; i++) {
			cardViews[i] = (TextView)rootView.findViewById(cardButtonIds[i]);
			cardViews[i].setOnClickListener(this);
			cardIndexMap.put(i + 1, i);
		}
		rootLayout = (RelativeLayout)rootView.findViewById(R.id.rl_main);
		tableView = (YerViewDraw) rootView.findViewById(R.id.orta_view);
		tableView.setLayout(screenWidth, screenHeight, cardWidth, cardHeight);
		tableView.setCache(mainActivity.imageCache);
		tableView.setX(0);
		tableView.setY(0);
		tableOffset = (float) (screenHeight * 0.2656);
		tableOverlay = rootView.findViewById(R.id.iv_orta_view);
		ViewGroup.LayoutParams params4 = tableOverlay.getLayoutParams();
		params4.width = screenWidth;
		params4.height = screenHeight;
		tableOverlay.setLayoutParams(params4);
		tableOverlay.setX(0);
		tableOverlay.setY(0);
		cardSlot = new CardSlot(tableOverlay, screenWidth, screenHeight, cardWidth, baseCardHeight, cardBackBitmap);
		deckImage = (ImageView)rootView.findViewById(R.id.deste);
		ViewGroup.LayoutParams deckParams = deckImage.getLayoutParams();
		deckParams.height = cardHeight;
		deckParams.width = cardWidth;
		// The deck image marks where every dealt card starts: turned 67 degrees, two fifths of a
		// card left of the screen edge, at the table's middle height.
		deckImage.setRotation(67);
		deckImage.setX(-(cardWidth/5*2));
		deckImage.setY(tableTop + tableHeight/2 - cardHeight/2);
		deckImage.setImageBitmap(bitmapCache.getBitmap("card_back", 0, false));
		centerCard = (ImageView)rootView.findViewById(R.id.orta_kart_at);
		bidCountTwo = (TextView)rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
		bidCountFour = (TextView)rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
		blofButton = (TextView)rootView.findViewById(R.id.tv_blof);
		noBlofButton = (TextView)rootView.findViewById(R.id.tv_blof_degil);
		turnIndicatorTwo = (ImageView)rootView.findViewById(R.id.iv_sira_kimde2);
		turnIndicatorFour = (ImageView)rootView.findViewById(R.id.iv_sira_kimde4);
		handFour = (OyuncuEliView)rootView.findViewById(R.id.av1);
		handFour.setPivot(cardWidth, cardHeight, cardBackBitmap);
		handTwo = (OyuncuEliView)rootView.findViewById(R.id.elEs1);
		handTwo.setPivot(cardWidth, cardHeight, cardBackBitmap);
		tableLayoutTwo = (RelativeLayout)rootView.findViewById(R.id.rl_oyuncu2_masa_adi);
		tableLayoutFour = (RelativeLayout)rootView.findViewById(R.id.rl_oyuncu4_masa_adi);
		tablePointsTwo = (TextView)rootView.findViewById(R.id.tv_oyuncu2_masa_puani);
		tablePointsFour = (TextView)rootView.findViewById(R.id.tv_oyuncu4_masa_puani);
		tablePointsTwo.setText("0");
		tablePointsFour.setText("0");
		tableNameTwo = (TextView)rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
		tableNameFour = (TextView)rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
		trumpIcon = (ImageView)rootView.findViewById(R.id.iv_koz);
		ViewGroup.LayoutParams kozParams = trumpIcon.getLayoutParams();
		kozParams.width = cardWidth / 3;
		kozParams.height = cardWidth / 3;
		trumpIcon.setLayoutParams(kozParams);
		trumpIcon.setPivotX(0);
		trumpIcon.setPivotY(0);
		trumpIcon.setX((float)(screenWidth/1.17));
		trumpIcon.setY((float)(screenHeight/5.4));
		trumpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PairGameFragment.this.showClosedCardsDialog();
			}
		});
		settingsButton = (ImageView)rootView.findViewById(R.id.iv_ayar);
		ViewGroup.LayoutParams ayarParams = settingsButton.getLayoutParams();
		ayarParams.width = cardWidth / 3;
		ayarParams.height = cardWidth / 3;
		settingsButton.setLayoutParams(ayarParams);
		settingsButton.setPivotX(0);
		settingsButton.setPivotY(0);
		settingsButton.setX((screenWidth / 31));
		settingsButton.setY((float)(screenHeight*0.63));
		scoreButton = (ImageView)rootView.findViewById(R.id.iv_yazboz);
		scoreButton.setLayoutParams(ayarParams);
		scoreButton.setPivotX(0);
		scoreButton.setPivotY(0);
		scoreButton.setX((float)(screenWidth/1.15));
		scoreButton.setY((float)(screenHeight*0.63));
		roundLabel = (TextView)rootView.findViewById(R.id.tv_tur_oyun);
		ViewGroup.LayoutParams turParams = roundLabel.getLayoutParams();
		turParams.height = cardWidth / 3;
		roundLabel.setLayoutParams(turParams);
		roundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 6);
		roundLabel.setPivotX(0);
		roundLabel.setPivotY(0);
		roundLabel.setX(screenWidth / 17);
		roundLabel.setY((float)(screenHeight/5.5));
		roundLabel.setText("Tur: "+roundNumber);
		cardCounter = (TextView)rootView.findViewById(R.id.tv_kart_sayac);
		ViewGroup.LayoutParams scParams = cardCounter.getLayoutParams();
		scParams.height = cardWidth / 4;
		cardCounter.setLayoutParams(scParams);
		cardCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 5);
		cardCounter.setPivotX(0);
		cardCounter.setPivotY(0);
		cardCounter.setX(0);
		cardCounter.setY((float)(screenHeight/2.5));
		updateCardCount();

		resizeView(null, centerCard);
		ViewGroup.LayoutParams v2NameParams = tableNameTwo.getLayoutParams();
		turnIndicatorTwo.setPivotX(-turnIndicatorTwo.getLayoutParams().width/2);
		turnIndicatorTwo.setPivotY(0);
		turnIndicatorTwo.setX((float)(screenWidth/2.993)+v2NameParams.width/2);
		turnIndicatorTwo.setY((float)(screenHeight/3.5));
		turnIndicatorFour.setPivotX(0);
		turnIndicatorFour.setPivotY(0);
		turnIndicatorFour.setX((float)(screenWidth/2.993));
		turnIndicatorFour.setY((float)(screenHeight*0.6));
		bidCountTwo.setY((float)(screenHeight/4.2));
		bidCountFour.setY((float)(screenHeight*0.6));
		blofButton.getLayoutParams().height = gap;
		blofButton.setY((float)(screenHeight*0.58));
		blofButton.setX((screenWidth/3*2));
		noBlofButton.getLayoutParams().height = gap;
		noBlofButton.setX((screenWidth/3*2));
		noBlofButton.setY((float)(screenHeight*0.58) - ((float)gap*1.1f));
		tableLayoutTwo.getLayoutParams().width = (int) (screenWidth / 3.0769);
		tableLayoutTwo.getLayoutParams().height = gap;
		tableLayoutTwo.setY((float)(screenHeight/6.5));
		tableLayoutFour.getLayoutParams().height = gap;
		tableLayoutFour.setY((float)(screenHeight*0.66));
		tableNameTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, gap/2);
		tableNameFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, gap/2);
		// All four players are created here, so nothing that reads them, such as clearTable, may
		// run before bindViews.
		playerOne = new Player2();
		playerTwo = new Player2();
		playerThree = new Player2();
		playerFour = new Player2();
		playerOne.setName(settings.getPlayerOneName());
		playerTwo.setName(settings.getPlayerTwoName());
		playerThree.setName(settings.getPlayerThreeName());
		playerFour.setName(settings.getPlayerFourName());
		tableNameTwo.setText(playerTwo.getName());
		tableNameFour.setText(playerFour.getName());

		ImageView background = (ImageView)rootView.findViewById(R.id.iv_background);
		Bitmap bMap = bitmapCache.getBitmap("masa_background", 1, false);
		background.setImageBitmap(bMap);

		// With dealIndex 0 this call only resets the round label, the centre card and the rank
		// counts, and returns true.
		startRound();

		// Touches on this view log their position as a fraction of the screen size; down and up
		// are consumed and other actions are passed on.
		rootView.findViewById(R.id.konum_al).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						System.out.println("MotionEvent.ACTION_DOWN X: " + event.getX() + ", oranX: " + (event.getX() / screenWidth) + ", Y: " + event.getY() + ", oranY: " + (event.getY() / screenHeight) + ", with: " + screenWidth + ", height: " + screenHeight);
						break;

					case MotionEvent.ACTION_UP:
						break;
					default:
						consumed = false;
						break;
				}
				return consumed;
			}
		});

		rootView.findViewById(R.id.iv_ayar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingsDialog();
			}
		});

		// The score button opens the sheet as roundEnd 3, which only shows the totals and lets
		// play continue.
		scoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRoundDialog(3);
			}
		});

		blofButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seat 2 threw face down and this calls it: the card is shown and settleFaceDownThrow
				// settles it. Otherwise the button toggles a face-down throw for seat 4's next
				// card, green when selected.
				if (blofPending) {
					tableView.setBitmap(trickCards.get(1));
					centerCard.setVisibility(View.GONE);
					blofPending = false;
					settleFaceDownThrow(seatPlayerTwo, false);
					blofButton.animate().setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							blofButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					}).start();
					noBlofButton.animate().setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							noBlofButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					}).start();
				} else {
					blofSelected = !blofSelected;
					if (blofSelected) {
						blofButton.setTextColor(greenColor);
					} else {
						blofButton.setTextColor(redColor);
					}
				}
			}
		});

		// Accepts seat 2's face-down card: its table image becomes the card back and
		// settleFaceDownThrow gives seat 2 the pişti points; both buttons then shrink away.
		noBlofButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				trickCards.get(1).setBitmap(cardBackBitmap);
				tableView.setBitmap(trickCards.get(1));
				centerCard.setVisibility(View.GONE);
				blofPending = false;
				settleFaceDownThrow(seatPlayerTwo, true);
				blofButton.animate().setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						blofButton.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}
				}).start();
				noBlofButton.animate().setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						noBlofButton.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}
				}).start();
			}
		});
	}

	/**
	 * Throws seat 4's card from the tapped button, only while awaitingClick is set. Buttons 1 to 4
	 * are hand positions 0 to 3, which stay valid because played cards are hidden rather than
	 * removed.
	 */
	@Override
	public void onClick(View v) {
		int seat = -1;
		int pos = -1;
		switch (v.getId()) {
			case R.id.kart1:
				pos = 0;
				seat = -2;
				break;
			case R.id.kart2:
				pos = 1;
				seat = -2;
				break;
			case R.id.kart3:
				pos = 2;
				seat = -2;
				break;
			case R.id.kart4:
				pos = 3;
				seat = -2;
				break;
		}
		if (awaitingClick && seat == -2) {
			awaitingClick = false;
			Card pendingCard = null;
			try {
				pendingCard = playerFour.getHand().get(pos).copy();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			if (blofSelected) {
				pendingCard.setTargetX((float) (screenWidth / 2));
			} else {
				pendingCard.setTargetX((float) (screenWidth / 2 - cardWidth / 2));
			}
			pendingCard.setTargetY(tableTop + tableHeight / 2 - cardHeight / 2);
			randomizeAngle(4, pendingCard);
			pendingCard.setFaceDown(false);
			// The card goes face down only when bluff is selected and exactly one card lies on the
			// table, the case in which it can claim a pişti.
			if (trickCards.size() == 1) {
				if (blofSelected) {
					pendingCard.setFaceDown(true);
				}
			}
			boolean neVar = false;
			// A card captures when it matches the top card's rank or is a jack, and only when the
			// table holds cards; a jack on an empty table just lies there.
			if (trickCards.size() > 0) {
				if (pendingCard.getRank() == trickCards.get(trickCards.size() - 1).getRank() || pendingCard.getRank() == 11) {
					neVar = true;
				}
			}
			playerFour.getHand().get(pos).setVisible(false);
			cardsPlayed++;
			trickCards.add(pendingCard);
			boolean pairPlayed = false;
			if (cardsPlayed != 52 && trickCards.size() == 2) {
				if (trickCards.get(0).getRank() == trickCards.get(1).getRank()) {
					pairPlayed = true;
				}
			}
			animateCardThrow(pendingCard, seatPlayerFour, modeThrow, neVar, pairPlayed);
			layoutHand(playerFour);
			updateOwnHand(pos);
		}
	}

	/**
	 * Loads settings before bindViews, which reads the stored names, and before resetRound, whose
	 * sounds check the sound state; resetRound runs last and deals the first hand. startingSeat is
	 * drawn at random as 2 or 4, and handLimit is parsed from the hand count array at the stored
	 * index.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(com.cyvaren.pisti.R.layout.activity_esli, container, false);
		mainActivity = (MainActivity)getActivity();
		bitmapCache = mainActivity.imageCache;
		distressFont = Typeface.createFromAsset(getActivity().getAssets(), "font/Distress.ttf");
		startingSeat = new Random().nextInt(2) == 0 ? seatPlayerTwo : seatPlayerFour;
		// Sends one screen view hit to the app's analytics tracker each time the view is created.
		Tracker mTracker = ((PistiApp)mainActivity.getApplication()).getTracker(PistiApp.TrackerType.APP_TRACKER);
		mTracker.setScreenName("Eşli Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		settings = mainActivity.dataStore.loadGame();
		blofEnabled = settings.isBlofEnabled();
		if (settings.isFastMode()) {
			animDuration = 300;
			dealDelay = 700;
			trickDelay = 600;
		}
		handLimit = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getHandIndex()]);
		deck = new Deck();
		initDimensions();
		bindViews();
		resetRound();
		return rootView;
	}

	/**
	 * Dismisses the dialogs this fragment may hold and releases the media player before the view
	 * goes away.
	 */
	@Override
	public void onDestroyView() {
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
		if (infoDialog != null) {
			infoDialog.dismiss();
		}
		if (roundDialog != null) {
			roundDialog.dismiss();
		}
		if (settingsDialog != null) {
			settingsDialog.dismiss();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		isActive = false;
		super.onPause();
	}

	/**
	 * Replays the step deferred while inactive: "kapistir" plays seat 2's card, "elSifirla" runs
	 * startRound, "kartTopla" runs finishTrick with the stored arguments and "kartDaigit" runs the
	 * next deal; the other listed names run nothing. The pending values are then cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		mainActivity.hideSystemUi();
		if (pendingAction.equalsIgnoreCase("kapistir")) {
			playOpponentCard();
		} else if (pendingAction.equalsIgnoreCase("elSifirla")) {
			startRound();
		} else if (!pendingAction.equalsIgnoreCase("kacAlirDongu") && !pendingAction.equalsIgnoreCase("kozGoster")
				&& !pendingAction.equalsIgnoreCase("kozSec") && !pendingAction.equalsIgnoreCase("topla1") && !pendingAction.equalsIgnoreCase("topla2")
				&& !pendingAction.equalsIgnoreCase("topla3") && !pendingAction.equalsIgnoreCase("topla4") && !pendingAction.equalsIgnoreCase("kartAt1")
				&& !pendingAction.equalsIgnoreCase("kartAt2") && !pendingAction.equalsIgnoreCase("kartAt3") && !pendingAction.equalsIgnoreCase("kartAt4")) {
			if (pendingAction.equalsIgnoreCase("kartTopla")) {
				finishTrick(pendingCollectSeat, pendingCollectCont, pendingCollectBonus, pendingCollectPisti);
			} else if (pendingAction.equalsIgnoreCase("kartDaigit")) {
				dealNextCard();
			}
		}
		pendingAction = "";
		pendingCard = null;
		pendingIndex = -1;
	}

	/**
	 * Connects the API client and reports the activity start to analytics; onStop reports the stop
	 * and also marks the game inactive.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mainActivity.googleApiClient.connect();
		GoogleAnalytics.getInstance(mainActivity).reportActivityStart(mainActivity);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(mainActivity).reportActivityStop(mainActivity);
		isActive = false;
	}

	/**
	 * Built only while exitDialog is null; each button and a cancel set it back to null, so the
	 * next Back press builds a new one. The negative button, string cikis_evet, finishes
	 * mainActivity, while the positive one only closes the dialog.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(R.string.cikis_title);
			builder.setMessage(R.string.cikis_message);

			builder.setCancelable(true);
			builder.setNegativeButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (exitDialog != null) {
						dialog.cancel();
						mainActivity.finish();
						exitDialog.cancel();
						exitDialog.dismiss();
						exitDialog = null;
					}
				}
			});
			builder.setPositiveButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (exitDialog != null) {
						dialog.cancel();
						exitDialog.cancel();
						exitDialog.dismiss();
						exitDialog = null;
					}
				}
			});
			exitDialog = builder.create();

			exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (exitDialog != null) {
						exitDialog.cancel();
						exitDialog.dismiss();
						exitDialog = null;
					}
				}
			});
			exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			exitDialog.show();

			exitDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
			exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			exitDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
						MainActivity.hideSystemBars(exitDialog.getWindow().getDecorView());
					}
				}
			});
		}
	}


	/**
	 * Face-down throws by seat 4 since the last deal step; it raises seat 2's own bluff chance and
	 * makes seat 2 call once it is above 1.
	 */
	private int bluffCount = 0;
	private boolean canBluff = false;
	/**
	 * Rank of the table card under seat 4's face-down throw, set just before wantsToBluff runs.
	 */
	private int currentRank = 0;

	/**
	 * Decides whether seat 2 calls seat 4's face-down card; true means call. From the second
	 * face-down throw since the last deal it always calls. Otherwise it looks at how often seat 2
	 * has thrown the table card's rank this hand: holding that rank calls, a count of 4 calls, and
	 * lower counts call by chance.
	 */
	private boolean wantsToBluff() {
		boolean bluff = false;
		if (new Random().nextBoolean() && bluffCount > 1) {
			bluff = true;
		} else if (bluffCount > 1) {
			bluff = true;
		} else if (rankCounts.get(currentRank) == null || rankCounts.get(currentRank) == 0) {
			for (int i = 0; i < playerTwo.getHand().size(); i++) {
				if (playerTwo.getHand().get(i).isVisible() && playerTwo.getHand().get(i).getRank() == currentRank) {
					return true;
				}
			}
			// No throw of this rank and none in hand: draws 1 to 9 out of 0 to 99 call, 9 of 100.
			int chance = new Random().nextInt(100);
			if (chance > 0 && chance < 10) {
				bluff = true;
			}
		} else if (rankCounts.get(currentRank) == 1) {
			for (int i = 0; i < playerTwo.getHand().size(); i++) {
				if (playerTwo.getHand().get(i).isVisible() && playerTwo.getHand().get(i).getRank() == currentRank) {
					return true;
				}
			}
			// One throw: a draw from 1 to 20 followed by a coin flip calls, about 10 of 100.
			int chance = new Random().nextInt(100);
			if (chance > 0 && chance < 21) {
				if (new Random().nextBoolean()) {
					bluff = true;
				}
			}
		} else if (rankCounts.get(currentRank) == 2) {
			for (int i = 0; i < playerTwo.getHand().size(); i++) {
				if (playerTwo.getHand().get(i).isVisible() && playerTwo.getHand().get(i).getRank() == currentRank) {
					return true;
				}
			}
			// Two throws: a draw from 1 to 24 followed by a coin flip calls, about 12 of 100;
			// bluffCount above 1 was already handled earlier.
			int chance = new Random().nextInt(100);
			if (chance > 0 && chance < 25) {
				if (new Random().nextBoolean() || bluffCount > 1) {
					bluff = true;
				}
			}
		} else if (rankCounts.get(currentRank) == 3) {
			for (int i = 0; i < playerTwo.getHand().size(); i++) {
				if (playerTwo.getHand().get(i).isVisible() && playerTwo.getHand().get(i).getRank() == currentRank) {
					return true;
				}
			}
			// Three throws: a draw from 1 to 49 with a coin flip calls, about 24.5 of 100;
			// canBluff adds one more coin flip only when it is set.
			int chance = new Random().nextInt(100);
			if (chance > 0 && chance < 50 && (new Random().nextBoolean() || bluffCount > 1)) {
				return true;
			}
			if (canBluff && new Random().nextBoolean()) {
				bluff = true;
			}
		} else if (rankCounts.get(currentRank) == 4) {
			bluff = true;
		}
		return bluff;
	}

}
