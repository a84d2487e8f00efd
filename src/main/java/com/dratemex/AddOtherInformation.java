/*
 * Collects optional profession, interest and "about me" text after sign-up and stores it on a web
 * service and in the local database. A submit click needs at least one non-empty field and no
 * field that checkBadWord flags. It then opens a progress dialog and starts a background thread
 * that posts the three fields with the stored user id. The thread reports one of three outcome
 * strings to mHandlerChatFromWeb on the main thread. The handler closes the dialog and then either
 * returns RESULT_OK and finishes, or shows a toast and leaves the form open for another try.
 */
package com.dratemex;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.database.Core_Database;
import com.dratemex.helper.FormFieldEditText;
import com.dratemex.networkhit.NetworkConnection;
import com.dratemex.preference.LetsPreference;
import com.dratemex.utility.LetsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddOtherInformation extends Activity implements View.OnClickListener {

	private Button btnBack, btnDone;
	/**
	 * Form fields sent with each request; the worker thread clears and refills this one list on
	 * every submit.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	private LetsPreference myPreference;
	/**
	 * Null until the first submit opens it; enableUserInteraction checks both null and isShowing
	 * before dismissing, so it is harmless to call at any time.
	 */
	private LetsDialog mProgressDlg;
	private Core_Database database;

	private TextView charCount, title;
	private EditText edAboutMe;
	private FormFieldEditText edProfression, edInterset; 
	
	
	private Typeface mTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_information);
		
		title = (TextView) findViewById(R.id.title);
		charCount = (TextView) findViewById(R.id.charCount);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnDone = (Button) findViewById(R.id.btn_done);
		edProfression = (FormFieldEditText) findViewById(R.id.ed_profession);
		edInterset = (FormFieldEditText) findViewById(R.id.ed_interset);		
		edAboutMe = (EditText) findViewById(R.id.ed_aboutme);

		mTypeface = Typeface.createFromAsset(getAssets(),"font/Alphacrisp.ttf");
		
		myPreference = new LetsPreference(this);
		database = new Core_Database(AddOtherInformation.this);

		edAboutMe.addTextChangedListener(mTextEditorWatcher);

		title.setText("Additional Information");
		title.setTypeface(mTypeface);
		btnDone.setText(getResources().getString(R.string.submit));

		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog still on screen when the activity ends, for example if it is
		// destroyed while a request is running; with no submit yet it does nothing.
		enableUserInteraction();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnDone)) {
			// Empty means zero length, so text made only of spaces counts as entered; the toast
			// appears only when all three fields are empty.
			if (edAboutMe.getText().toString().length() <= 0
					&& edInterset.getText().toString().length() <= 0
					&& edProfression.getText().toString().length() <= 0) {
				Toast.makeText(AddOtherInformation.this,
						"Please Enter at least one field.", 0).show();
			} else {
				
				// The || stops at the first field that matches, and a match in any one field
				// blocks the whole submit.
				if (checkBadWord(edAboutMe.getText().toString())
						|| checkBadWord(edInterset.getText().toString())
						|| checkBadWord(edProfression.getText().toString()))
					Toast.makeText(AddOtherInformation.this,
							getResources().getString(R.string.bad_word_msg), 0).show();
				else {
					// The dialog is opened before the thread starts, so the handler's
					// enableUserInteraction has a dialog to dismiss when the reply arrives.
					disableUserIntraction();
					updateDataOnWeb();
				}

				
			}
		} else if (v.equals(btnBack)) {
			finish();
		}
	}

	private void updateDataOnWeb() {
		new Thread() {
			@Override
			public void run() {
				// obj will carry one of three strings that the handler compares: success,
				// not_success or internet_connection_error.
				Message myMessage = Message.obtain();
				// Cleared first so a second submit after a failure does not send the previous
				// fields again alongside the new ones.
				pairs.clear();
				pairs.add(new BasicNameValuePair("user_id", myPreference
						.getUserId()));

				pairs.add(new BasicNameValuePair("profession", edProfression
						.getText().toString()));

				pairs.add(new BasicNameValuePair("about_me", edAboutMe
						.getText().toString()));

				pairs.add(new BasicNameValuePair("interest", edInterset
						.getText().toString()));
				NetworkConnection con = new NetworkConnection();
				String result = con.networkHit(pairs,
						"https://services.app.example/update_new.php");
				try {
					JSONObject json = new JSONObject(result);
					// The local copy is saved only when the server's success value is the string
					// "1"; any other value reports not_success and leaves the database unchanged.
					if (json.getString("success").equals("1")) {
						database.saveExtraInfo(edProfression.getText()
								.toString(), edAboutMe.getText().toString(),
								edInterset.getText().toString(),
								myPreference.getUserId());
						myMessage.obj = "success";
						mHandlerChatFromWeb.sendMessage(myMessage);
					} else {
						myMessage.obj = "not_success";
						mHandlerChatFromWeb.sendMessage(myMessage);
					}
				} catch (Exception e) {
					// Any exception, such as a null or non-JSON result or a missing "success" key,
					// is reported to the user as a connection error.
					e.printStackTrace();
					myMessage.obj = "internet_connection_error";
					mHandlerChatFromWeb.sendMessage(myMessage);
				}
			}
		}.start();
	}

	private void disableUserIntraction() {

		mProgressDlg = LetsDialog.show(AddOtherInformation.this, getResources().getString(R.string.progressbartitle), true,
				false, null);

	}

	private void enableUserInteraction() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so its messages are
	 * handled there, where the dialog and views may be touched.
	 */
	private Handler mHandlerChatFromWeb = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first for every outcome; only success sets RESULT_OK, which the
			// caller reads together with its request code.
			enableUserInteraction();
			if (msg.obj.toString().equalsIgnoreCase("success")) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.obj.toString().equalsIgnoreCase(
					"internet_connection_error")) {
				Toast.makeText(AddOtherInformation.this,
						R.string.internet_connection_error, Toast.LENGTH_LONG).show();
			} else {
				// not_success and any unrecognised string both end up on this toast.
				Toast.makeText(AddOtherInformation.this,
						R.string.info_not_updated, Toast.LENGTH_LONG).show();
			}
		}
	};

	// Shows the remaining characters of the 140-character "about me" text
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text starting with a space is cleared; setText("") calls this watcher again with
			// empty text, which then shows "140 Characters Left".
			if (s.toString().startsWith(" ")) {
				edAboutMe.setText("");
			} else {
				// For example 25 typed characters show "115 Characters Left"; this watcher only
				// reports the count and does not cut the text.
				charCount.setText((140 - s.length()) + " Characters Left");
			}

		}

		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Returns true when msg contains any entry of the comma-separated list as a whole word.
	 * Comparison ignores case, and the first hit returns at once.
	 */
	private boolean checkBadWord(String msg) {
		boolean flag = false;
		String badWord = "aryan,ass,asshole,bastard,bitch,bitches,bitching,bitchy,boob,boobie,booby,boobs,boobies,boobys,bullshit,bullshitter,bullshitters,bullshitting,chickenshit,chickenshits,clit,cock,cockhead,cocks,cocksuck,cocksucker,cocksucking,cum,cums,cumming,cunt,cuntree,cuntry,cunts,dipshit,dipshits,dumbfuck,dumbfucks,dumbshit,dumbshits,fag,fags,faggy,faggot,faggots,fuck,fucks,fukk,fukka,fucka,fucke,fucker,fuckers,fucked,fuckin,fucken,fucking,fuckup,fuckups,fuckhead,fuckhed,fuckheads,fuckface,golem,goniff,hebe,hebes,heb,kike,kikes,kunt,kuntree,kuntry,kunts,motherfuck,motherfucker,motherfuckers,motherfucking,motherfuckin,motherfucken,nazi,nigger,niggers,nigga,niggas,niggaz,iggah,niggahs,niggard,niggardly,penis,piss,porn,porno,pornography,pussy,schlimiel,schlimazel,shit,shitsshitty,hitting,shitface,shitfaced,shithead,shithed,shitheads,slut,sluts,slutty,tit,tits,titty,titties,vagina,vaginal,whore,whores,whoring,5h1t,5hit,a55,anal,ar5e,arrse,arse,ass,ass-fucker,asses,assfucker,assfukka,asshole,assholes,asswhole,a_s_s,b!tch,b00bs,b17ch,b1tch,ballbag,balls,allsack,bastard,beastial,beastiality,bellend,bestial,bestiality,bi+ch,biatch,bitch,bitcher,bitchers,bitches,bitchin,bitching,bloody,blow job,blowjob,blowjobs,boiolas,bollock,bollok,boner,boob,boobs,booobs,boooobs,booooobs,booooooobs,breasts,buceta,bugger,bum,bunny fucker,butt,butthole,buttmuch,buttplug,c0ck,c0cksucker,carpet muncher,cawk,chink,cipa,cl1t,clit,clitoris,clits,cnut,cock,cock-sucker,cockface,cockhead,cockmunch,cockmuncher,cocks,cocksuck,cocksucked,cocksucker,cocksucking,cocksucks,cocksuka,cocksukka,cok,cokmuncher,coksucka,coon,cox,crap,cum,cummer,cumming,cums,cumshot,cunilingus,cunillingus,cunnilingus,cunt,cuntlick,cuntlicker,cuntlicking,cunts,cyalis,cyberfuc,cyberfuck,yberfucked,cyberfucker,cyberfuckers,cyberfucking,d1ck,damn,dick,dickhead,dildo,dildos,dink,dinks,dirsa,dlck,dog-fucker,doggin,dogging,donkeyribber,doosh,duche,dyke,ejaculate,ejaculated,ejaculates,ejaculating,ejaculatings,ejaculation,ejakulate,f u c k,f u c k e r,f4nny,fag,fagging,faggitt,faggot,faggs,fagot,fagots,fags,fanny,fannyflaps,fannyfucker,fanyy,fatass,fcuk,fcuker,fcuking,feck,fecker,felching,fellate,fellatio,fingerfuck,fingerfucked,fingerfucker,fingerfuckers,fingerfucking,fingerfucks,fistfuck,fistfucked,fistfucker,fistfuckers,fistfucking,fistfuckings,fistfucks,flange,fook,fooker,fuck,fucka,fucked,fucker,fuckers,fuckhead,fuckheads,fuckin,fucking,fuckings,fuckingshit,motherfucker,fuckme,fucks,fuckwhit,fuckwit,fudge packer,fudgepacker,fuk,fuker,fukker,fukkin,fuks,fukwhit,fukwit,fux,fux0r,f_u_c_k,gangbang,gangbanged,gangbangs,gaylord,gaysex,goatse,God,god-dam,god-damned,goddamn,goddamned,hardcoresex,hell,heshe,hoar,hoare,hoer,homo,hore,horniest,horny,hotsex,jack-off,jackoff,jap,jerk-off,jism,jiz,jizm,jizz,kawk,knob,knobead,knobed,knobend,knobhead,knobjocky,knobjokey,kock,kondum,kondums,kum,kummer,kumming,kums,kunilingus,l3i+ch,l3itch,labia,lmfao,lust,lusting,m0f0,m0fo,m45terbate,ma5terb8,ma5terbate,masochist,master-bate,masterb8,masterbat*,masterbat3,masterbate,masterbation,masterbations,masturbate,mo-fo,mof0,mofo,mothafuck,mothafucka,mothafuckas,mothafuckaz,mothafucked,mothafucker,mothafuckers,mothafuckin,mothafucking,mothafuckings,mothafucks,mother fucker,motherfuck,motherfucked,motherfucker,motherfuckers,motherfuckin,motherfucking,motherfuckings,motherfuckka,motherfucks,muff,mutha,muthafecker,muthafuckker,muther,mutherfucker,n1gga,n1gger,nazi,nigg3r,nigg4h,nigga,niggah,niggas,niggaz,nigger,niggers,nob,nob jokey,nobhead,nobjocky,nobjokey,numbnuts,nutsack,orgasim,orgasims,orgasm,orgasms,p0rn,pawn,pecker,penis,penisfucker,phonesex,phuck,phuk,phuked,phuking,phukked,phukking,phuks,phuq,pigfucker,pimpis,piss,pissed,pisser,pissers,pisses,pissflaps,pissin,pissing,pissoff,poop,porn,porno,pornography,pornos,prick,pricks,pron,pube,pusse,pussi,pussies,pussy,pussys,rectum,retard,rimjaw,rimming,s hit,s.o.b.,sadist,schlong,screwing,scroat,scrote,scrotum,semen,sex,sh!+,sh!t,sh1t,shag,shagger,shaggin,shagging,shemale,shi+,shit,shitdick,shite,shited,shitey,shitfuck,shitfull,shithead,shiting,shitings,shits,shitted,shitter,shitters,shitting,shittings,shitty,skank,slut,sluts,smegma,smut,snatch,son-of-a-bitch,spac,spunk,s_h_i_t,t1tt1e5,t1tties,teets,teez,testical,testicle,tit,titfuck,tits,titt,tittie5,tittiefucker,titties,tittyfuck,tittywank,titwank,tosser,turd,tw4t,twat,twathead,twatty,twunt,twunter,v14gra,v1gra,vagina,viagra,vulva,00se,wang,wank,wanker,wanky,whoar,whore,willies,willy,xrated,xxx,aulad,bhandava,bhons,bhos,chinaal,chod,chodu,choot,chud,chudi,chut,condom,gaand,gand,haraami,haram,hijda,hijra,jhaat,jhant,kutt,laude,lund,maadar,muth,najayaz,nirodh,raand,raand,rand,randi,rundi,soover,tatti,ullu";
		// Entries are lowercased with Locale.ENGLISH, the same as msg below, so letter case never
		// affects a match and the result does not depend on the device language.
		String[] badArray = badWord.toLowerCase(Locale.ENGLISH).split(",");
		msg = msg.toLowerCase(Locale.ENGLISH);
		for (int j = 0; j < badArray.length; j++) {
				// Pattern.quote makes each entry literal, so characters such as '+', '.' or '*'
				// inside entries are not regex operators. The lookarounds reject a letter or digit
				// just before or after the entry, so "hell" does not match inside "hello" but does
				// match in "hell!".
				if (Pattern.compile("(?<![a-z0-9])" + Pattern.quote(badArray[j]) + "(?![a-z0-9])").matcher(msg).find()) {
					flag = true;
					return flag;
				}
		}
		// Reached only when no entry matched; an empty msg matches nothing and returns false.
		return flag;
	}
}
