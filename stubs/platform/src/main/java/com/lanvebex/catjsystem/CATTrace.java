// Stand-in for the portal platform's class CATTrace: named traces, printed to the console when the
// system property "CATTrace" lists the trace name or "all".
package com.lanvebex.catjsystem;

public class CATTrace {

    private final String name;

    private CATTrace(String name) {
        this.name = name;
    }

    public static CATTrace getTrace(String name) {
        return new CATTrace(name);
    }

    public boolean isActivated() {
        String traces = "," + System.getProperty("CATTrace", "") + ",";
        return traces.contains(",all,") || traces.contains("," + name + ",");
    }

    public void println(String text) {
        if (isActivated()) {
            System.out.println(name + ": " + text);
        }
    }

    public void printStackTrace(Throwable error) {
        if (isActivated()) {
            error.printStackTrace(System.out);
        }
    }

    public boolean isTracing(int level) {
        return isActivated();
    }

    public void traceText(String text) {
        println(text);
    }
}
