package blackboard.ecomm.config;

import blackboard.base.BbEnum;

/**
 * Which card validation setting is the system using.  This determines the extra information
 * to configure as well during installation.  For example if you use Student ID for card 
 * validation then you have to give the proper SQL for getting the student id information.
 */
public class CardValidationSetting {
    /**
     * Static implementation of BbEnum objects
     *
     */
    public static final class Option extends BbEnum {
        /**
         * @see BbEnum#getValues()
         */
        public static Option[] getValues() {
            return (Option[]) getValues(Option.class);
        }

        /**
         * @see BbEnum#fromExternalString(String, Class)
         * @see BbEnum#fromExternalString(String)
         */
        public static Option fromExternalString(String externalString) throws IllegalArgumentException {
            // An unknown external string raises IllegalArgumentException, as the signature
            // declares.
            return (Option) fromExternalString(externalString, Option.class);
        }

        /**
         * @see BbEnum#fromFieldName(String, Class)
         * @see BbEnum#fromFieldName(String)
         */
        public static Option fromFieldName(String fieldName) {
            return (Option) fromFieldName(fieldName, Option.class);
        }

        /**
         * Auto-generated serialVersionUID
         */
        private static final long serialVersionUID = -704501549397823164L;

        /**
         * Private constructor
         * 
         * @param enumFieldName
         */
        private Option(String enumFieldName) {
            // The constructor is private, so the options are fixed to the constants declared in
            // this class.
            super(enumFieldName);
        }

        //public static given string names of the class
        /**
         * Option enum name for none option
         */
        public static final Option NONE = new Option("NONE");

        /**
         * Option enum name for student ID option
         */
        public static final Option STUDENT_ID = new Option("STUDENT ID");

        /**
         * Option enum name for external person key option
         */
        public static final Option EXT_PERSON_KEY = new Option("EXTERNAL PERSON KEY");

        //default
        /**
         * The default option of this enumeration, which is NONE
         */
        public static final Option DEFAULT = (Option) defineDefault(NONE);
    }

    /**
     * The option chosen for this card validation setting
     */
    private Option _option;

    /**
     * Constructor, default
     */
    public CardValidationSetting() {
        // A new setting starts at DEFAULT, which is defined from NONE.
        setToDefault();
    }

    /**
     * Constructor which is initialized with the option passed in.
     * 
     * @param option
     */
    public CardValidationSetting(Option option) {
        // A null option is kept as given. With it, toString() returns null, equals() is false and
        // hashCode() is 31.
        setOption(option);
    }

    /**
     * Constructor which takes a string to know which option was specified for this card validation setting.
     * 
     * @param optionValue
     */
    public CardValidationSetting(String optionValue) {
        //normalize value to be uppercase before we attempt to parse it into the right Enum
        setOption(Option.fromFieldName(optionValue.toUpperCase()));
    }

    /**
     * Equality method for the card validation setting
     * 
     * @param obj object to compare for equality
     * @return true if the card validation setting is the equivalent,
     * false otherwise
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CardValidationSetting)) {
            return false;
        }
        CardValidationSetting cardValidationSetting = (CardValidationSetting) obj;
        //do not test for same pointer reference, as it is possible to have multiple CardValidationSetting objects with the same Option
        return (getOption() != null && getOption().equals(cardValidationSetting.getOption()));
    }

    /**
     * Hash code for this card validation setting
     * 
     * @return hash code
     */
    public int hashCode() {
        // The hash is 31 * 1 plus the option's hash, so a null option gives 31 and an option with
        // hash 5 gives 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_option == null) ? 0 : _option.hashCode());
        return result;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        // This returns null rather than a text such as "null" when no option is set.
        if (null == _option) {
            return null;
        }

        // Returns the field name, for example "STUDENT ID" for STUDENT_ID. The String constructor
        // upper-cases its input to match names like this.
        return _option.toFieldName();
    }

    /**
     * Get the option specified for this card validation setting
     * 
     * @return option specified for this card validation setting
     */
    public Option getOption() {
        return _option;
    }

    /**
     * Set the specific option for this card validation setting
     * 
     * @param option specific option for this card validation setting
     */
    public void setOption(Option option) {
        _option = option;
    }

    /**
     * Set this card validation setting back to the default option
     */
    public void setToDefault() {
        setOption(Option.DEFAULT);
    }

    /**
     * True if the option selected is the default option, false otherwise 
     * 
     * @return true if the option selected is the default option, false otherwise
     */
    public boolean getIsDefault() {
        // The test compares against DEFAULT, so it moves along with whatever defineDefault is
        // given, and is false when the option is null.
        return Option.DEFAULT.equals(getOption());
    }

    /**
     * Set the card validation setting to none
     */
    public void setToNone() {
        setOption(Option.NONE);
    }

    /**
     * True if the option selected is none
     * 
     * @return true if the option selected is none, false otherwise
     */
    public boolean getIsNone() {
        return Option.NONE.equals(getOption());
    }

    /**
     * Set this card validation setting to student id based
     */
    public void setToStudentId() {
        setOption(Option.STUDENT_ID);
    }

    /**
     * True if the option selected for card validation setting is student id based,
     * false otherwise.
     * 
     * @return true if the option selected is student id based, false otherwise
     */
    public boolean getIsStudentId() {
        return Option.STUDENT_ID.equals(getOption());
    }

    /**
     * Set this card validation setting to external person key based
     */
    public void setToExternalPersonKey() {
        setOption(Option.EXT_PERSON_KEY);
    }

    /**
     * True if the option selected for card validation setting is external person key based,
     * false otherwise
     * 
     * @return true if the option selected is external person key based, false otherwise
     */
    public boolean getIsExternalPersonKey() {
        return Option.EXT_PERSON_KEY.equals(getOption());
    }
}
