package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.data.Archive;

import java.io.IOException;

public class ReducedSystem
{
    private int                     mNbWrong;              // Nb de matchs faux max
    private int                     mNbDouble;             // Nb de matchs sur 2 résultats
    private int                     mNbTreble;             // Nb de matchs sur 3 résultats
    private int                     mNbGrid;               // Nb de grilles dans le systeme réduit
    /**
     * -1 until SetFileOffset is called.
     */
    private int                     mFileOffset;           // Offset dans le fichier
    private ReducedSystem        mOriginalReducedSystem;// Référence au système de réduction d'origine
                                                        // dans le cas où la grille est une partielle

    //
    // Constructeurs.
    //
    public ReducedSystem()
    {
        mFileOffset = -1;
        mOriginalReducedSystem = null;
    }

    //
    // Charge les infos sur un systeme.
    //
    public ReducedSystem(Archive ar) throws IOException
    {
        mFileOffset = -1;
        mOriginalReducedSystem = null;

        // Reads the fields when the archive is loading.
        Serialize(ar);
        return;
    }

    /**
     * nbTreble comes before nbDouble here, as in the stored order.
     */
    public ReducedSystem(int nbWrong, int nbTreble, int nbDouble, int nbGrid, ReducedSystem original)
    {
        mFileOffset = -1;
        mOriginalReducedSystem = original;
        mNbWrong = nbWrong;
        mNbDouble = nbDouble;
        mNbTreble = nbTreble;
        mNbGrid = nbGrid;
    }

    //
    // Accesseurs.
    //

    public ReducedSystem GetOriginalReducedSystem()
    {
        return mOriginalReducedSystem;
    }

    public void SetFileOffset(int offset)
    {
        mFileOffset = offset;
    }

    public int GetFileOffset()
    {
        return mFileOffset;
    }


    public void Serialize(Archive ar) throws IOException
    {
        // The stored order is wrong, treble, double, grid, and loading must read it the same way.
        if (ar.IsStoring())
        {
            // mOriginalReducedSystem n'est pas enregistré.
            ar.writeInt(mNbWrong);
            ar.writeInt(mNbTreble);
            ar.writeInt(mNbDouble);
            ar.writeInt(mNbGrid);
        }
        else
        {
            // A loaded system keeps a null original and offset -1.
            mNbWrong = ar.readInt();
            mNbTreble = ar.readInt();
            mNbDouble = ar.readInt();
            mNbGrid = ar.readInt();
        }
    }


    public int GetNbWrong()
    {
      return mNbWrong;
    }
    
    public int GetNbDouble()
    {
        return mNbDouble;
    }
    
    public int GetNbTreble()
    {
      return mNbTreble;
    }
    
    public int GetNbGrid()
    {
      return mNbGrid;
    }

}
