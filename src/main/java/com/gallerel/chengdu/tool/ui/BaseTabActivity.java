/*
 * Adds nothing to the titled base activity; subclasses inherit its title bar.
 */
package com.gallerel.chengdu.tool.ui;

public class BaseTabActivity extends BaseTitleActivity {


}
