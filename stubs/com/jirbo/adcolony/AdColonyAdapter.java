// Stand-in for AdColony's mediation adapter, an ad service not rebuilt here.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
