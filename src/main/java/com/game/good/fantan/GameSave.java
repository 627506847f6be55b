/*
 * Saves and restores a running game through Java serialization into the app-private file "save".
 * The panel state, three AI levels with their brains, the engine and the panel are copied into one
 * GameSaveData snapshot and written as a single object. Loading reverses the copy. Each method
 * reports I/O and deserialization failures by returning false.
 */
package com.game.good.fantan;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class GameSave {
    static final String FILENAME = "save";
    Main main;
    public GameSave(Main main) {
        this.main = main;
    }
    /**
     * Probes by reading the whole stored object; a missing, truncated or unreadable file gives
     * false.
     */
    public boolean existData() {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(
                main.context.openFileInput(FILENAME));
            GameSaveData data = (GameSaveData)ois.readObject();
        } catch (StreamCorruptedException e) {
            return false;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
    public boolean deleteData() {
        return main.context.deleteFile(FILENAME);
    }
    public boolean saveData() {
        ObjectOutputStream oos = null;
        try {
            GameSaveData data = new GameSaveData();
            // Slot i pairs with main.brain[i]; its level is stored so that loading can rebuild
            // that brain before restoring its direction.
            data.state = this.main.vPanel.state;
            for (int i = 0; i < data.aiLevel.length; i++) {
                data.aiLevel[i] = this.main.brain[i].aiLevel;
                data.brain[i].saveData(this.main.brain[i].brain);
            }
            data.engine.saveData(this.main.engine);
            data.panel.saveData(this.main.vPanel);
            oos = new ObjectOutputStream(main.context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
            oos.writeObject(data);
            oos.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
    public boolean loadData() {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(
                main.context.openFileInput(FILENAME));
            GameSaveData data = (GameSaveData)ois.readObject();
            this.main.vPanel.state = data.state;
            for (int i = 0; i < data.aiLevel.length; i++) {
                // init runs first, so the saved direction is written into whatever brain object
                // init leaves in place.
                this.main.brain[i].init(data.aiLevel[i]);
                data.brain[i].loadData(this.main.brain[i].brain);
            }
            data.engine.loadData(this.main.engine);
            data.panel.loadData(this.main.vPanel);
        } catch (StreamCorruptedException e) {
            return false;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
}
