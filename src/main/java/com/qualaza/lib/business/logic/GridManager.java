/*
 * Keeps an ordered list of Reductor objects, finds and removes them with Equals, writes each to
 * its own text file, and stores or loads the list through an Archive while reporting to an
 * optional ProgressListener. When loading, the subclass's CreateReductor builds each entry before
 * its data is read. Nothing here assigns mReductorArray, so a subclass must set it before any
 * call.
 */
package com.qualaza.lib.business.logic;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.util.CArray;
import com.qualaza.lib.util.ImportExport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class GridManager implements ImportExport
{
    /**
     * Returns the stored instance that matches pReductor by Equals, or null if none does; if
     * several match, the first one is returned.
     */
    public Reductor GetReductor(Reductor pReductor)
    {
        int lSize = GetSize();
        for(int i=0; i<lSize; i++)
        {
            if (mReductorArray.get(i).Equals(pReductor))
                return mReductorArray.get(i);
        }

        return null;
    }

    public void Add(Reductor pReductor) { mReductorArray.add(pReductor); }
    public Reductor GetAt(int nIndex) { return mReductorArray.get(nIndex); }
    public int GetSize() { return mReductorArray.GetSize(); }

    public void RemoveReductor(Reductor pReductor)
    {
        int lSize = GetSize();
        for(int i=0; i<lSize; i++)
        {
            if (mReductorArray.get(i).Equals(pReductor))
            {
                // Returning at once removes only the first match and ends the loop before lSize
                // goes stale.
                RemoveAt(i);
                return;
            }
        }
    }

    public void RemoveAt(int nIndex) { mReductorArray.remove(nIndex); }
    public void RemoveAll() { mReductorArray.clear(); }

    public void ExportDir(String sDirectory) throws IOException
    {
        int lSize = GetSize();
        for(int i=0; i<lSize; i++)
        {
            Reductor lReductor = mReductorArray.get(i);
            // No separator is added, so sDirectory must end with one: "out/" and the name "A" give
            // "out/A.txt".
            String sFile = String.format("%s%s%s", sDirectory, lReductor.GetName(), ".txt");

            // Each stream is closed even if Export throws, but the exception ends the loop, so
            // later reductors are not written.
            try (FileOutputStream lFileOutputStream = new FileOutputStream(new File(sFile)))
            {
                lReductor.Export(lFileOutputStream);
            }
        }
    }

    public void Serialize(Archive ar, ProgressListener lProgressDlg) throws IOException
    {
        if (lProgressDlg != null)
        {
            if (ar.IsStoring())
                lProgressDlg.start(ResourceManager.getString(ResourceKey.SAVING_SYSTEM), ResourceManager.getString(ResourceKey.NB_SYSTEM), null);
            else
                lProgressDlg.start(ResourceManager.getString(ResourceKey.LOADING_SYSTEM), ResourceManager.getString(ResourceKey.NB_SYSTEM), null);
        }

        int lSize;
        // The count comes before the reductors in both directions, so loading knows how many to
        // read.
        if (ar.IsStoring())
        {
            lSize = mReductorArray.GetSize();
            ar.writeInt(lSize);
        }
        else
        {
            lSize = ar.readInt();
        }

        if (lProgressDlg != null)
            lProgressDlg.setMaxProgress(lSize);

        for(int i=0; i<lSize; i++)
        {
            if (ar.IsStoring())
                mReductorArray.get(i).Serialize(ar);
            else
            {
                // Loaded reductors are appended to any already in the list, which is not cleared
                // first.
                Reductor lReductor = CreateReductor();
                lReductor.Serialize(ar);
                Add(lReductor);
            }

            if (lProgressDlg != null)
            {
                // Progress is zero-based, so the last value reported is lSize - 1.
                lProgressDlg.setProgress(i);
                lProgressDlg.setNumber(i);
            }
        }
    }

    public abstract Reductor CreateReductor();

    public void ImportDir(String sDirectory)
    {
    }

    protected Map<String, String> mIndexCache;
    protected CArray<Reductor> mReductorArray;

    public String GetPath() { return ""; }
    public String GetName() { return ""; }
}
