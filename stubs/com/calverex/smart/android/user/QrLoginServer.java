// Stand-in for the cloud's QR sign-in service: each token request gets a fresh token, a phone that
// scans the code confirms it (here confirm, which only tests and the start runner call), and the TV
// then exchanges the confirmed token for the account (named by its uid, in the service area that
// serves it) and a new session id. Answers arrive on the main looper, as the SDK delivers them.
package com.calverex.smart.android.user;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.android.user.api.IGetQRCodeTokenCallback;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.bean.User;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class QrLoginServer {
    public static final long TOKEN_TTL_MS = 5 * 60 * 1000L;
    public static final String CODE_EXPIRED = "USER_QR_LOGIN_TOKEN_EXPIRE";
    public static final String CODE_NOT_CONFIRMED = "USER_QR_LOGIN_NOT_CONFIRMED";
    public static final String CODE_COUNTRY_INVALID = "COUNTRY_CODE_INVALID";

    private static final Map<String, Ticket> TICKETS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final class Ticket {
        final String countryCode;
        final long expiresAt;
        String uid;

        Ticket(String countryCode, long expiresAt) {
            this.countryCode = countryCode;
            this.expiresAt = expiresAt;
        }
    }

    private QrLoginServer() {
    }

    static void requestToken(String countryCode, IGetQRCodeTokenCallback callback) {
        if (countryCode == null || !countryCode.matches("\\d{1,4}")) {
            MAIN.post(() -> callback.onError(CODE_COUNTRY_INVALID, "Invalid country code: " + countryCode));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (TICKETS) {
            TICKETS.put(token, new Ticket(countryCode, SystemClock.elapsedRealtime() + TOKEN_TTL_MS));
        }
        MAIN.post(() -> callback.onSuccess(token));
    }

    static void login(String countryCode, String token, ILoginCallback callback) {
        User user = null;
        String code = CODE_NOT_CONFIRMED;
        synchronized (TICKETS) {
            Ticket ticket = TICKETS.get(token);
            if (ticket != null && SystemClock.elapsedRealtime() >= ticket.expiresAt) {
                TICKETS.remove(token);
                code = CODE_EXPIRED;
            } else if (ticket != null && ticket.uid != null) {
                TICKETS.remove(token);
                user = account(ticket.uid, ticket.countryCode);
            }
        }
        User result = user;
        String errorCode = code;
        String error = CODE_EXPIRED.equals(code) ? "QR code expired" : "QR code not confirmed yet";
        MAIN.post(() -> {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(errorCode, error);
            }
        });
    }

    /** The account uid signs in to from a phone of countryCode: its name, its service area and a new session id. */
    public static User account(String uid, String countryCode) {
        User user = new User();
        user.setUid(uid);
        user.setUsername(uid);
        user.setPhoneCode(countryCode);
        user.getDomain().setRegionCode(ThingCloud.signInRegion(uid, countryCode));
        user.setSid(UUID.randomUUID().toString());
        return user;
    }

    /** The phone's scan: signs the token in as uid. False for an unknown or expired token. */
    public static boolean confirm(String token, String uid) {
        synchronized (TICKETS) {
            Ticket ticket = TICKETS.get(token);
            if (ticket == null || SystemClock.elapsedRealtime() >= ticket.expiresAt) {
                return false;
            }
            ticket.uid = uid;
            return true;
        }
    }
}
