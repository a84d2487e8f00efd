/*
 * An Android screen that sends a promotion message, either typed text or a chosen audio, video or
 * picture file, from a sender to receiver ids taken from the launching intent's extras. Sending is
 * done on a new background thread: text goes through NetworkConnection as form pairs, files go as
 * a multipart POST, and both reach the same broadcasting endpoint. Each worker hands its result
 * string to the handler, which closes the progress dialog and shows either a connection-error
 * toast or the server's "errstr" text in an alert whose OK button closes the screen. The shared
 * LetsConstant.isPause flag tells the lifecycle methods whether leaving or returning should
 * broadcast an app background or foreground event.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.chatting.NetworkConnection;
import com.dratemex.constant.LetsConstant;
import com.dratemex.utility.LetsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SendBusinessPromotionMessage extends Activity implements
		View.OnClickListener {
	private Button btnBack, btnSend, btnSendFile;
	private EditText edMessage;
	private Typeface typeface;
	/**
	 * Running count of bytes passed through the three-argument write of CoutingOutputStream during
	 * a file upload.
	 */
	private int pro;
	/**
	 * Reused by each text send; setChatOnWeb clears it before adding that send's four fields.
	 */
	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private LetsDialog myDialog;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread creating the activity,
	 * the main thread; worker threads post here so the dialog, toast and alert run on the UI
	 * thread. msg.obj is always a String: either the "connection_error" marker or the server's
	 * errstr text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			enableUserInteraction();
			if (msg.obj.toString().equals("connection_error")) {
				Toast.makeText(SendBusinessPromotionMessage.this,
						getResources().getString(R.string.internet_connection_error),
						Toast.LENGTH_SHORT).show();
			} else {
				messageSendAlertDialog(msg.obj.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_promo_message);
		edMessage = (EditText) findViewById(R.id.editTextmail);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSend = (Button) findViewById(R.id.buttonsendmail);
		btnSendFile = (Button) findViewById(R.id.sendFile);
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Alphacrisp.ttf");
		findViewById(R.id.btn_done).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setTypeface(typeface);
		((TextView) findViewById(R.id.title)).setText("Message");
		btnSend.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSendFile.setOnClickListener(this);
		// Send starts disabled and faded (alpha 50 of 255) until the watcher below sees text.
		btnSend.setEnabled(false);
		btnSend.getBackground().setAlpha(50);
		edMessage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Uses the untrimmed length, so whitespace alone enables the button; onClick then
				// rejects it by trimming.
				if(edMessage.getText().toString().length()>0){
					btnSend.setEnabled(true);
					btnSend.getBackground().setAlpha(200);
				}
				else
				{
					btnSend.setEnabled(false);
					btnSend.getBackground().setAlpha(50);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Text is sent only when its trimmed form is non-empty and the word filter finds no match;
		// the untrimmed text is what gets sent. For example, "  " enables Send but produces the
		// "Please enter text" toast.
		if (v.equals(btnSend)) {
			if (edMessage.getText().toString().trim().length() > 0) {
				if(checkBadWord(edMessage.getText().toString()) ==false)
				{
				// The progress dialog is shown before the worker starts; the handler dismisses it
				// once the worker posts its result.
				disableUserInteraction();
				setChatOnWeb(getIntent().getExtras().getString("senderId"),
						getIntent().getExtras().getString("receiverIds"),
						edMessage.getText().toString(), "text");
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.bad_word_msg), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (v.equals(btnBack)) {
			// Clearing the flag before leaving stops onPause from broadcasting "appBackground",
			// because this is navigation inside the app.
			LetsConstant.isPause = false;
			finish();
		} else if (v.equals(btnSendFile)) {
			LetsConstant.isPause = false;
			Intent it = new Intent(this,SendOptionForChatData.class);
			// Request code 100 is the one onActivityResult checks to pick up the chosen file.
			startActivityForResult(it, 100);
		}

	}

	private void disableUserInteraction() {
		myDialog = LetsDialog.show(SendBusinessPromotionMessage.this, getResources().getString(R.string.progressbartitle), true,
				false, null);
	}

	private void enableUserInteraction() {
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPause is true here only if this screen was left by something other than in-app
		// navigation (for example the home button), so returning counts as the app coming to the
		// foreground. It is then set true so that a later pause, unless some in-app navigation
		// clears it first, broadcasts "appBackground".
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		LetsConstant.isPause = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (LetsConstant.isPause) {
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "from" extra picks the upload mode, case-insensitively: audio, video or picture map
		// to "Audio", "Video" or "Image". A missing path skips the upload and no progress dialog
		// is shown.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				String from = data.getStringExtra("from");
				if (from.equalsIgnoreCase("audio")) {
					String image_path = data.getStringExtra("path");
					if (image_path != null) {
						disableUserInteraction();
						uploadFile(image_path, "Audio");
					}
				} else if (from.equalsIgnoreCase("video")) {
					String image_path = data.getStringExtra("path");
					if (image_path != null) {
						disableUserInteraction();
						uploadFile(image_path, "Video");
					}
				} else if (from.equalsIgnoreCase("picture")) {
					String image_path = data.getStringExtra("path");
					if (image_path != null) {
						disableUserInteraction();
						uploadFile(image_path, "Image");
					}
				}
			}
		}
	}

	/**
	 * Builds and posts a multipart request on a new thread; the result goes back through the
	 * handler just as setChatOnWeb's does.
	 */
	private void uploadFile(final String path, final String modeforsend) {
		final File f = new File(path);
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message messageObj = Message.obtain();
				HttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost("https://services.promo-server.example/broadcasting.php");
					// writeTo is overridden so every byte of the body passes through
					// CoutingOutputStream on its way to the connection.
					MultipartEntity reqEntity = new MultipartEntity() {
						@Override
						public void writeTo(OutputStream outstream)
								throws IOException {
							super.writeTo(new CoutingOutputStream(outstream));
						}
					};

					// thumbnail for video uploads
					if (modeforsend.equalsIgnoreCase("Video")) {
						Bitmap bmThumbnail;
						// For video, a micro-kind thumbnail is compressed to PNG at quality 100
						// and sent as an extra "file2" part next to the video itself.
						bmThumbnail = ThumbnailUtils.createVideoThumbnail(path,
								MediaStore.Video.Thumbnails.MICRO_KIND);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] imageData = bos.toByteArray();
						ByteArrayBody byteArrayBody = new ByteArrayBody(
								imageData, "thumnail.png");
						reqEntity.addPart("file2", byteArrayBody);
					}
					ContentBody image = new FileBody(f);
					ContentBody mode = new StringBody(modeforsend);
					ContentBody sender_id = new StringBody(getIntent()
							.getExtras().getString("senderId"));
					ContentBody receiver_id = new StringBody(getIntent()
							.getExtras().getString("receiverIds"));
					// File sends carry an empty text message; the file and its mode go in their
					// own parts.
					ContentBody message = new StringBody("");
					reqEntity.addPart("senderid", sender_id);
					reqEntity.addPart("recieverids", receiver_id);
					reqEntity.addPart("message", message);
					reqEntity.addPart("mode", mode);
					reqEntity.addPart("file", image);
					post.setEntity(reqEntity);
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String response1 = EntityUtils.toString(resEntity);
						// A non-empty body is parsed as JSON and its "errstr" value becomes the
						// text for the alert. An empty body, a missing entity or any exception
						// (including a JSON parse failure) gives "connection_error" instead.
						if ((response1 != null) && (response1.length() > 0)) {
							JSONObject jsonObjet = new JSONObject(response1);
							messageObj.obj = jsonObjet.getString("errstr");
						} else {
							messageObj.obj = "connection_error";
						}
					} else {
						messageObj.obj = "connection_error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					messageObj.obj = "connection_error";
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections on both success and failure, before the result is posted.
					client.getConnectionManager().shutdown();
				}
				// Runs after the try block in every case, so the handler always gets one message
				// per upload and the progress dialog is always dismissed.
				handler.sendMessage(messageObj);
			}
		};
		thread.start();
	}

	/**
	 * Sends text via NetworkConnection.networkHit as form fields named senderid, recieverids,
	 * message and mode; the field names match the multipart parts used in uploadFile.
	 */
	private void setChatOnWeb(final String senderid,
			final String recieverid, final String message,
			final String mode) {
		Thread thread = new Thread() {
			@Override
			public void run() {

				Message messageObj = Message.obtain();
				try {
					// The list is an activity field, so it is cleared first so that no values from
					// an earlier send remain.
					pairs.clear();
					pairs.add(new BasicNameValuePair("senderid", senderid));
					pairs.add(new BasicNameValuePair("recieverids", recieverid));
					pairs.add(new BasicNameValuePair("message", message));
					pairs.add(new BasicNameValuePair("mode", mode));
					String response = NetworkConnection.networkHit(pairs,"https://services.promo-server.example/broadcasting.php");
					// Same result handling as uploadFile: the JSON "errstr" on a non-empty
					// response, otherwise "connection_error".
					if ((response != null) && (response.length() > 0)) {
						JSONObject jsonObjet = new JSONObject(response);
						messageObj.obj = jsonObjet.getString("errstr");
					} else {
						messageObj.obj = "connection_error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					messageObj.obj = "connection_error";
				}
				handler.sendMessage(messageObj);
			}
		};
		thread.start();
	}

	/**
	 * Wraps the request's output stream to log writes and add up bytes written into pro.
	 */
	private class CoutingOutputStream extends FilterOutputStream {
		CoutingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			System.out.println("Written 1 byte");
		}

		@Override
		public void write(byte[] b) throws IOException {
			// Passes the whole array straight to the wrapped stream rather than through the
			// three-argument write below, so bytes written this way are logged but not added to
			// pro.
			out.write(b);
			System.out.println("Written helllo" + b.length + " bytes");
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			System.out.println("Written hiiii " + len + " bytes");
			// Only this overload adds to pro; for example, two calls with len 4096 and 1200 raise
			// it by 5296.
			pro = pro + len;
		}
	}

	/**
	 * Shows the server's reply text; OK clears isPause before finishing, so closing the screen
	 * does not count as the app going to the background.
	 */
	private void messageSendAlertDialog(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LetsConstant.isPause = false;
				finish();
			}
		});
		alertDialog.show();
	}
	/**
	 * Returns true when any comma-separated term of the built-in list occurs in msg as a whole
	 * token, stopping at the first match.
	 */
	private boolean checkBadWord(String msg)
	{
		boolean value= false;
		 String myText= "aryan,ass,asshole,bastard,bitch,bitches,bitching,bitchy,boob,boobie,booby,boobs,boobies,boobys,bullshit,bullshitter,bullshitters,bullshitting,chickenshit,chickenshits,clit,cock,cockhead,cocks,cocksuck,cocksucker,cocksucking,cum,cums,cumming,cunt,cuntree,cuntry,cunts,dipshit,dipshits,dumbfuck,dumbfucks,dumbshit,dumbshits,fag,fags,faggy,faggot,faggots,fuck,fucks,fukk,fukka,fucka,fucke,fucker,fuckers,fucked,fuckin,fucken,fucking,fuckup,fuckups,fuckhead,fuckhed,fuckheads,fuckface,golem,goniff,hebe,hebes,heb,kike,kikes,kunt,kuntree,kuntry,kunts,motherfuck,motherfucker,motherfuckers,motherfucking,motherfuckin,motherfucken,nazi,nigger,niggers,nigga,niggas,niggaz,iggah,niggahs,niggard,niggardly,penis,piss,porn,porno,pornography,pussy,schlimiel,schlimazel,shit,shitsshitty,hitting,shitface,shitfaced,shithead,shithed,shitheads,slut,sluts,slutty,tit,tits,titty,titties,vagina,vaginal,whore,whores,whoring,5h1t,5hit,a55,anal,ar5e,arrse,arse,ass,ass-fucker,asses,assfucker,assfukka,asshole,assholes,asswhole,a_s_s,b!tch,b00bs,b17ch,b1tch,ballbag,balls,allsack,bastard,beastial,beastiality,bellend,bestial,bestiality,bi+ch,biatch,bitch,bitcher,bitchers,bitches,bitchin,bitching,bloody,blow job,blowjob,blowjobs,boiolas,bollock,bollok,boner,boob,boobs,booobs,boooobs,booooobs,booooooobs,breasts,buceta,bugger,bum,bunny fucker,butt,butthole,buttmuch,buttplug,c0ck,c0cksucker,carpet muncher,cawk,chink,cipa,cl1t,clit,clitoris,clits,cnut,cock,cock-sucker,cockface,cockhead,cockmunch,cockmuncher,cocks,cocksuck,cocksucked,cocksucker,cocksucking,cocksucks,cocksuka,cocksukka,cok,cokmuncher,coksucka,coon,cox,crap,cum,cummer,cumming,cums,cumshot,cunilingus,cunillingus,cunnilingus,cunt,cuntlick,cuntlicker,cuntlicking,cunts,cyalis,cyberfuc,cyberfuck,yberfucked,cyberfucker,cyberfuckers,cyberfucking,d1ck,damn,dick,dickhead,dildo,dildos,dink,dinks,dirsa,dlck,dog-fucker,doggin,dogging,donkeyribber,doosh,duche,dyke,ejaculate,ejaculated,ejaculates,ejaculating,ejaculatings,ejaculation,ejakulate,f u c k,f u c k e r,f4nny,fag,fagging,faggitt,faggot,faggs,fagot,fagots,fags,fanny,fannyflaps,fannyfucker,fanyy,fatass,fcuk,fcuker,fcuking,feck,fecker,felching,fellate,fellatio,fingerfuck,fingerfucked,fingerfucker,fingerfuckers,fingerfucking,fingerfucks,fistfuck,fistfucked,fistfucker,fistfuckers,fistfucking,fistfuckings,fistfucks,flange,fook,fooker,fuck,fucka,fucked,fucker,fuckers,fuckhead,fuckheads,fuckin,fucking,fuckings,fuckingshit,motherfucker,fuckme,fucks,fuckwhit,fuckwit,fudge packer,fudgepacker,fuk,fuker,fukker,fukkin,fuks,fukwhit,fukwit,fux,fux0r,f_u_c_k,gangbang,gangbanged,gangbangs,gaylord,gaysex,goatse,God,god-dam,god-damned,goddamn,goddamned,hardcoresex,hell,heshe,hoar,hoare,hoer,homo,hore,horniest,horny,hotsex,jack-off,jackoff,jap,jerk-off,jism,jiz,jizm,jizz,kawk,knob,knobead,knobed,knobend,knobhead,knobjocky,knobjokey,kock,kondum,kondums,kum,kummer,kumming,kums,kunilingus,l3i+ch,l3itch,labia,lmfao,lust,lusting,m0f0,m0fo,m45terbate,ma5terb8,ma5terbate,masochist,master-bate,masterb8,masterbat*,masterbat3,masterbate,masterbation,masterbations,masturbate,mo-fo,mof0,mofo,mothafuck,mothafucka,mothafuckas,mothafuckaz,mothafucked,mothafucker,mothafuckers,mothafuckin,mothafucking,mothafuckings,mothafucks,mother fucker,motherfuck,motherfucked,motherfucker,motherfuckers,motherfuckin,motherfucking,motherfuckings,motherfuckka,motherfucks,muff,mutha,muthafecker,muthafuckker,muther,mutherfucker,n1gga,n1gger,nazi,nigg3r,nigg4h,nigga,niggah,niggas,niggaz,nigger,niggers,nob,nob jokey,nobhead,nobjocky,nobjokey,numbnuts,nutsack,orgasim,orgasims,orgasm,orgasms,p0rn,pawn,pecker,penis,penisfucker,phonesex,phuck,phuk,phuked,phuking,phukked,phukking,phuks,phuq,pigfucker,pimpis,piss,pissed,pisser,pissers,pisses,pissflaps,pissin,pissing,pissoff,poop,porn,porno,pornography,pornos,prick,pricks,pron,pube,pusse,pussi,pussies,pussy,pussys,rectum,retard,rimjaw,rimming,s hit,s.o.b.,sadist,schlong,screwing,scroat,scrote,scrotum,semen,sex,sh!+,sh!t,sh1t,shag,shagger,shaggin,shagging,shemale,shi+,shit,shitdick,shite,shited,shitey,shitfuck,shitfull,shithead,shiting,shitings,shits,shitted,shitter,shitters,shitting,shittings,shitty,skank,slut,sluts,smegma,smut,snatch,son-of-a-bitch,spac,spunk,s_h_i_t,t1tt1e5,t1tties,teets,teez,testical,testicle,tit,titfuck,tits,titt,tittie5,tittiefucker,titties,tittyfuck,tittywank,titwank,tosser,turd,tw4t,twat,twathead,twatty,twunt,twunter,v14gra,v1gra,vagina,viagra,vulva,00se,wang,wank,wanker,wanky,whoar,whore,willies,willy,xrated,xxx,aulad,bhandava,bhons,bhos,chinaal,chod,chodu,choot,chud,chudi,chut,condom,gaand,gand,haraami,haram,hijda,hijra,jhaat,jhant,kutt,laude,lund,maadar,muth,najayaz,nirodh,raand,raand,rand,randi,rundi,soover,tatti,ullu";    
		 // Both the list and the message are lowercased with Locale.ENGLISH, which makes matching
		 // case-insensitive and independent of the device locale.
		 String[] str = myText.toLowerCase(Locale.ENGLISH).split(",");
		 msg = msg.toLowerCase(Locale.ENGLISH);
         for(int i=0;i<str.length;i++){
               // Pattern.quote makes terms with '+', '*', '.' or '!' match literally, and the
               // lookarounds require that no lowercase letter or digit sits directly before or
               // after the term. For example, the three-letter term "ass" does not match inside
               // "class" (preceded by 'l') but does match in "ass!". Multi-word terms match only
               // with their spaces. A new Pattern is compiled for each term on each call.
               if(Pattern.compile("(?<![a-z0-9])" + Pattern.quote(str[i]) + "(?![a-z0-9])").matcher(msg).find())
               {
            	   value = true;
                  break;
               }
         }
		return value;
	}
	@Override
	public void onBackPressed() {
		// Same reason as the Back button: in-app navigation away must not broadcast
		// "appBackground" from onPause.
		LetsConstant.isPause =false;
		super.onBackPressed();
	}
}
