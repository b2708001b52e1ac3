// Stand-in for the Titans bridge models: the arguments of one adapter method (none are read).
package com.dianping.titansmodel.apimodel;

public class c {
}
