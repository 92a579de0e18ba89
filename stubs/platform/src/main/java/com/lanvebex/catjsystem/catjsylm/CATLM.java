// Stand-in for the portal platform's licence manager: it authorizes no product.
package com.lanvebex.catjsystem.catjsylm;

public class CATLM {

    public boolean isProductAuthorized(CATLMContext context, String product) {
        return false;
    }
}
