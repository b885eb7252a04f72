/*
 * Wraps the device's default NFC adapter for one activity: it builds the foreground-dispatch
 * intent, filters and tech list once at construction, turns dispatch on and off, and offers to
 * open the NFC settings page. getInstance returns null when the device has no adapter. The adapter
 * lives in a static field that every getInstance call overwrites, so all instances use the latest
 * one. An intent delivered by dispatch becomes a Tag through getConnectNfcTag, which keeps only
 * tags whose hex ID passes HexHeaderChecker.isType2. Separately, the static parseNfcRead reads one
 * payload through an NfcPipe and turns its text into Bluetooth and Wi-Fi setting maps, with MAC
 * values formatted by addColon.
 */
package com.fendario.print.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.provider.Settings;

import com.fendario.print.Transmission.NfcPipe;
import com.fendario.print.Utils.checksum.HexUtils;
import com.fendario.print.Utils.checksum.HexHeaderChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class NfcUtils {
    /**
     * Static, so it is shared by all instances; each getInstance call replaces it with the adapter
     * for the context passed in, and the instance methods use whichever adapter was set last.
     */
    private static NfcAdapter mNfcAdapter=null;
    /**
     * Must be an Activity for enableForegroundDispatch and disableForegroundDispatch, which cast
     * it; openNFC also uses it for its dialog and to start the settings page.
     */
    private Context context;

    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;


    /**
     * Private, so instances come only from getInstance, after it has found an adapter.
     */
    private NfcUtils(Context context)
    {
        mPendingIntent = null;
        mFilters = null;
        mTechLists = null;
        this.context = context;
        NfcInit(context);
    }


    public static NfcUtils getInstance(Context context)
    {
        // getDefaultAdapter returns null on devices without NFC hardware; then no instance is made
        // and callers must check for null.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if(mNfcAdapter==null)
            return null;
        else
            return new NfcUtils(context);
    }

    private void NfcInit(Context context)
    {
        // Targets the context's own class with FLAG_ACTIVITY_SINGLE_TOP, so a dispatched tag
        // reaches the running activity through onNewIntent instead of starting a new copy when it
        // is already on top.
        Intent intent = new Intent(context, context.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        IntentFilter filter1 = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // The NDEF filter only matches text/plain records; if the MIME type were rejected, the
            // exception is only printed and the filter stays without a data type.
            ndef.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        // With one inner array, a tag matches the TECH_DISCOVERED filter only when it supports all
        // three techs together; further inner arrays would be alternatives.
        mTechLists = new String[][] { new String[] { IsoDep.class.getName(), Ndef.class.getName(), NfcA.class.getName()} };
        mFilters = new IntentFilter[]{ndef, filter1};
    }

    public void openNFC() {
        AlertDialog.Builder dialog =new AlertDialog.Builder(context);
        dialog.setMessage("是否跳转到设置页面打开NFC功能");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_NFC_SETTINGS exists from API 16, so older systems fall back to the main
                // settings page.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
                // Both buttons close the dialog; Cancel does nothing else.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public boolean isEnabled()
    {
        // Reports whether the user has NFC switched on; an adapter can exist while it is off,
        // which is what openNFC is for.
        return mNfcAdapter.isEnabled();
    }

    public void enableForegroundDispatch()
    {
        // The platform accepts this only while the activity is resumed, so callers pair it with
        // disableForegroundDispatch before the activity pauses; a context that is not an Activity
        // fails the cast.
        mNfcAdapter.enableForegroundDispatch((Activity)context, mPendingIntent, mFilters, mTechLists);
    }

    public void disableForegroundDispatch()
    {
        mNfcAdapter.disableForegroundDispatch((Activity)context);
    }

    public Tag getConnectNfcTag(Intent intent)
    {
        // The Tag extra is present only in intents produced by tag discovery, such as those sent
        // through the pending intent built in NfcInit.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(tag !=null) {
            // The tag's UID bytes become a hex string for the type check.
            String type = HexUtils.toHexString(tag.getId());
            if(new HexHeaderChecker().isType2(type))
                return tag;
        }
        // Reached when the intent carries no tag or the ID check fails.
        return null;
    }

    public static Map<String, Map<String, String>> parseNfcRead(NfcPipe pipe) {
        // A null or empty read yields null, not an empty map.
        byte[] bytes = pipe.read();
        if(bytes==null||bytes.length==0)
            return null;

        String charset="";
        // Bit 7 of the first (status) byte picks the text encoding, as in the NDEF Text record
        // layout: clear means UTF-8 and set means UTF-16.
        if((bytes[0]&0x80)==0)
        {
            charset="UTF-8";
        }
        else
        {
            charset="UTF-16";
        }


        // Bits 5 to 0 give the language code length, and bit 6 is masked away. For a status byte
        // of 0x02 the charset is UTF-8, the code spans bytes 1 and 2, and the text starts at index
        // 3. The String constructors throw if this length runs past the payload.
        int languageLength = bytes[0]&0x3F;
        String  language = new String(bytes, 1, languageLength);

        String s;
        String[] splits = null;
        try {
             // Decodes everything after the language code and cuts it into sections at each ")"
             // that is followed by \n\r.
             s = new String(bytes, languageLength + 1, bytes.length - languageLength - 1 , charset);
            splits = s.split("\\)\n\r");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Keys are "BT" and "WIFI". A later section of the same kind replaces an earlier one, and
        // sections of neither kind are ignored, so the result can be an empty map.
        Map<String, Map<String, String>> map = new HashMap<>();
        for(String data:splits){
            // A section holding both markers is treated as Bluetooth only, because this test runs
            // first.
            if(data.contains("BT(")){
                Map<String,String> bt=new HashMap<>();
                // Each line has the form KEY:value, and the value is everything after the first
                // colon, so colons inside it are kept.
                String[] strings = data.split("\n\r");
                for (String info:strings) {
                    // Keys are matched by prefix; a MAC that is not exactly 12 characters is
                    // stored as null by addColon.
                    if(info.startsWith("NAME"))
                        bt.put("NAME",info.substring(info.indexOf(":")+1));
                    else if(info.startsWith("PIN"))
                        bt.put("PIN",info.substring(info.indexOf(":")+1));
                    else if(info.startsWith("MAC"))
                        bt.put("MAC",addColon(info.substring(info.indexOf(":")+1)));
                }
                map.put("BT",bt);
            }
            else if(data.contains("WIFI(")) {
                Map<String, String> wifi = new HashMap<>();
                String[] strings = data.split("\n\r");
                for (String info : strings) {
                    // Prefixes are tested in this order. The MAC line is stored under BSSID, while
                    // HOSTMAC keeps its own key, and both are formatted by addColon.
                    if (info.startsWith("TYPE"))
                        wifi.put("TYPE", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("ENCYPTION"))
                        wifi.put("ENCYPTION", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("AUTHENTICATION"))
                        wifi.put("AUTHENTICATION", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("SSID"))
                        wifi.put("SSID", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("PASSWORD"))
                        wifi.put("PASSWORD", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("MAC"))
                        wifi.put("BSSID", addColon(info.substring(info.indexOf(":") + 1)));
                    else if (info.startsWith("IP"))
                        wifi.put("IP", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("PORT"))
                        wifi.put("PORT", info.substring(info.indexOf(":") + 1));
                    else if (info.startsWith("HOSTMAC"))
                        wifi.put("HOSTMAC", addColon(info.substring(info.indexOf(":") + 1)));
                }
                // For TYPE 0, the host MAC is dropped and only code "1" of each field adds a
                // token. ENCYPTION 1 with AUTHENTICATION 1 gives "[AES][WPA2-PSK]". Any other code,
                // or a missing one (read as "null"), adds nothing, so CAPABILITIES can be empty. A
                // section without a TYPE line keeps its fields as read.
                if ("0".equals(wifi.get("TYPE"))) {
                    wifi.remove("HOSTMAC");
                    String capabilities="";
                    switch (String.valueOf(wifi.get("ENCYPTION"))) {//加密方式
                        case "1":
                            capabilities+="[AES]";
                    }
                    wifi.remove("ENCYPTION");
                    switch (String.valueOf(wifi.get("AUTHENTICATION"))) {//认证方式
                        case "1":
                            capabilities+="[WPA2-PSK]";
                    }
                    wifi.remove("AUTHENTICATION");

                    wifi.put("CAPABILITIES",capabilities);
                }
                else if("1".equals(wifi.get("TYPE")))
                {
                    // HOSTMAC is used as the BSSID for this type
                    String hostmac = wifi.get("HOSTMAC");
                    wifi.remove("HOSTMAC");
                    // BSSID is overwritten even when no HOSTMAC line was read, and then it becomes
                    // null.
                    wifi.put("BSSID", hostmac);
                    // Unlike TYPE 0, ENCYPTION codes 1 to 4 and AUTHENTICATION codes 2 and 3 each
                    // add one token. ENCYPTION 4 with AUTHENTICATION 3 gives "[AES][WPA2-PSK]",
                    // and other codes add nothing.
                    String capabilities="";
                    switch (String.valueOf(wifi.get("ENCYPTION"))) {//加密方式
                        case "1":
                            capabilities+="[WEP_H]";
                            break;
                        case "2":
                            capabilities+="[WEP_A]";
                            break;
                        case "3":
                            capabilities+="[TKIP]";
                            break;
                        case "4":
                            capabilities+="[AES]";
                            break;
                    }
                    wifi.remove("ENCYPTION");
                    switch (String.valueOf(wifi.get("AUTHENTICATION"))) {//认证方式
                        case "2":
                            capabilities+="[WPA-PSK]";
                            break;
                        case "3":
                            capabilities+="[WPA2-PSK]";
                            break;
                    }
                    wifi.remove("AUTHENTICATION");

                    wifi.put("CAPABILITIES",capabilities);
                }
                // TYPE is always removed, so callers never see it. For types other than 0 and 1,
                // the raw ENCYPTION, AUTHENTICATION and HOSTMAC entries stay and no CAPABILITIES
                // entry is added.
                wifi.remove("TYPE");
                map.put("WIFI", wifi);
            }
        }
        return map;
    }

    private static String addColon(String mac)
    {
        // Only a 12-character string is formatted; any other length, including empty, returns
        // null.
        if(mac.length()==12)
        {
            StringBuilder stringBuilder=  new  StringBuilder(mac);

            // Inserts from the right so the earlier offsets do not shift: "AABBCCDDEEFF" becomes
            // "AA:BB:CC:DD:EE:FF".
            stringBuilder.insert(10,":");
            stringBuilder.insert(8,":");
            stringBuilder.insert(6,":");
            stringBuilder.insert(4,":");
            stringBuilder.insert(2,":");
            return stringBuilder.toString();
        }
        else
            return null;
    }


}
