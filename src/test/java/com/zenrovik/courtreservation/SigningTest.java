package com.zenrovik.courtreservation;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Request signing: every request is signed from the stored token; an unknown token is renewed by login. */
public class SigningTest extends AppTestBase {

    @Test
    public void unknownTokenIsRenewedByLoginAndTheNextRequestIsSigned() {
        Locale locale = Locale.getDefault();
        // A Persian device writes the signing time in Persian digits; the app turns them into ASCII ones.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            signIn(ALI);
            prefs().edit().putString("accessToken", "stale-token").commit();
            start(TransactionListActivity.class, new Intent());
            await("a renewed token", () -> !token().equals("stale-token"));
            assertEquals("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", lastToast());

            TransactionListActivity again = start(TransactionListActivity.class, new Intent());
            RecyclerView rows = again.findViewById(R.id.recyclerTransaction);
            await("the transactions", () -> rows.getAdapter().getItemCount() == 1);
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static String token() {
        return prefs().getString("accessToken", "");
    }
}
