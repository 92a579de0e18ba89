// Stand-in for the portal platform's class CATLMContext: the context a licence is asked in.
package com.lanvebex.catjsystem.catjsylm;

public class CATLMContext {
}
