/*
 * Holds three shared rule maps, each built once by TableFactory.create when the class is
 * initialized.
 */
package app.tables;

import rules.RuleMap;

public final class Tables {

    /**
     * Seven string arguments are passed here, while the other two maps get one each.
     */
    public static final RuleMap<String, Rule> defaults = TableFactory.create(
            "", "", "",
            "", "", "",
            ""
    );

    public static final RuleMap<String, Rule> aliases = TableFactory.create(
            ""
    );

    public static final RuleMap<String, Rule> fallbacks = TableFactory.create(
            ""
    );
}
