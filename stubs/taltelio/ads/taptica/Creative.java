// Stand-in for the Taptica offers API: an offer's creative; the app keeps a list of them but reads none.
package taltelio.ads.taptica;

import java.io.Serializable;

public class Creative implements Serializable {
}
