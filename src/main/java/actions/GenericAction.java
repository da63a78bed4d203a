package actions;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * An action that is stored as JSON in an intent (ServiceGenericActions) and executed later.
 */
public abstract class GenericAction {
    /**
     * A new random id for each instance; setId lets a restored action keep the id it was stored
     * with.
     */
    private String id = UUID.randomUUID().toString();
    /**
     * Transient, so serializers that honour the modifier leave the Bundle out of the stored JSON.
     */
    private transient Bundle originalExtras;

    public abstract void execute(Context context);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalExtras(Bundle originalExtras) {
        this.originalExtras = originalExtras;
    }
}
