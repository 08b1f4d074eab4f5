// Stand-in for media3's DefaultTrackSelector.Parameters.Builder under its letter names: l
// disables or enables a track type, f forces a track choice (replacing the one for that type), a
// builds.
package w0;

import app.track.SelectorParametersBuilder;

public class i_2 extends SelectorParametersBuilder {
    public i_2(j_2 parameters) {
        super(parameters);
    }

    public i_2 l(int trackType, boolean disabled) {
        setTrackTypeDisabled(trackType, disabled);
        return this;
    }

    public i_2 f(z.u0_2 override) {
        overrides.put(override.group.type, override);
        return this;
    }

    public j_2 a() {
        return build();
    }
}
