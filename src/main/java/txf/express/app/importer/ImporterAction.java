/*
 * Defines the importer's three button actions, each with a display label. getCommand returns the
 * constant's name, which panes set as the button's action command and compare against in their
 * handlers.
 */
package txf.express.app.importer;

/**
 * Importer's List of Buttons: Back, Next, and ChooseFile.
 */
public enum ImporterAction {
    Back {
        @Override
        public String getDisplay(){
            return "<< Back";
        }
    },
    Next {
        @Override
        public String getDisplay(){
            return "Next >>";
        }
    },
    ChooseFile {
        @Override
        public String getDisplay(){
            return "Choose File ...";
        }
    };

    public final String getCommand(){
        return this.toString();
    }

    public abstract String getDisplay();
}
