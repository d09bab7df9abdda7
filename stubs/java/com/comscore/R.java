// Stand-in for the R class of comScore's library (com.comscore:android-analytics is not served by the registry),
// which TabContactMailsBinding reads its view ids from. Like the build's other library R classes, its nested
// classes extend the app's R, so each id is the app's own.
package com.comscore;

public final class R {
    public static final class id extends br.com.obnelia.mail.uolhost.R.id {
    }
}
