package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.util.CArray;

public class LotoFootGridHelper
{
    static public final int HELPER_ARRAY_SIZE = 1024;
    static public final int HASHTABLE_SIZE = 4096;
    
    private SingleLotoFootGrid[] mSingleGrids;
    private int mNbSingleGrid;

    /**
     * One bucket of grid indices per hash slot, so a lookup compares only the grids in that slot
     * instead of the whole list.
     */
    protected CArray<Integer>[] mGridHashtable = new CArray[LotoFootGridHelper.HASHTABLE_SIZE];
    /**
     * Rebuilt in InitHashtable as the union of results over all single grids; the searches take
     * their alternative results from it.
     */
    private MultipleLotoFootGrid mMultipleLotoFootGrid = new MultipleLotoFootGrid();
    
    /**
     * Null means every grid counts as valid in the lookups.
     */
    private boolean[] mValidGridArray = null;       // La liste des grilles valides (utilisé pour la liste des grilles filtrées)

    /**
     * Le constructeur de la classe.
     */
    public LotoFootGridHelper()
    {
        // creation d'une table de hashage pour ne pas tout comparer
        for (int i = 0; i < mGridHashtable.length; i++)
        {
            mGridHashtable[i] = new CArray<Integer>();
        }
    }

    /*
     * Le constructeur de la classe avec les grilles fournies.
     */
    public LotoFootGridHelper(Grid[] pSingleGrids, int singleGridSize, boolean useValidationFlag)
    {
        // The buckets must exist before Init fills them.
        this();
        Init(pSingleGrids,singleGridSize,useValidationFlag);
    }

    /*
     * Invalide une grille avec son index.
     */
    public void InvalidateGrid(int nGridIndex)
    {
        // Only usable after Init with the validation flag set; otherwise mValidGridArray is null.
        mValidGridArray[nGridIndex] = false;
    }
    
    /*
     * Valide une grille avec son index.
     */
    public void ValidateGrid(int nGridIndex)
    {
        mValidGridArray[nGridIndex] = true;
    }

    /*
     * Détermine si une grille est valide (désactivable avec InvalidateGrid).
     */
    public boolean IsGridValid(int nGridIndex)
    {
        return mValidGridArray[nGridIndex];
    }
    
    /*
     * Initialise le tableau des grilles simples et initialise la table de hashage. 
     */
    public void Init(Grid[] pSingleGrids, int singleGridSize, boolean useValidationArray)
    {
        // Initialisation des grilles simples
        mSingleGrids = (SingleLotoFootGrid[])pSingleGrids;
        // The array passed in must really be a SingleLotoFootGrid[], not just hold such grids, or
        // the cast throws. Only the first singleGridSize entries are used. The buckets are not
        // cleared here, so calling Init again without Reset leaves the old indices in them.
        mNbSingleGrid = singleGridSize;
        
        // Construction du hastable de grille
        InitHashtable();
        
        // Construction du tableau de validation
        if (useValidationArray)
        {
            // Every grid starts valid.
            mValidGridArray = new boolean[mNbSingleGrid];
            for (int i = 0; i < mNbSingleGrid; i++)
            {
                mValidGridArray[i] = true;
            }
        }
        else
        {
            mValidGridArray = null;
        }
        
    }
    
    /*
     * Remet à zéro la table de hashage et le tableau de validation. 
     */
    public void Reset()
    {
        // The grid array and the multiple grid are kept; only the buckets and the validation array
        // go, so all grids count as valid again.
        ResetHashtable();
        
        if (mValidGridArray != null)
        {
            mValidGridArray = null;
        }
    }
    
    /*
     * Construction de la table des hascodes pour l'acces rapide aux index des grilles dans mSingleGrids.
     */
    public void InitHashtable()
    {
        int i;

        // Reset first so the multiple grid reflects only the grids added below.
        mMultipleLotoFootGrid.ResetGrid();

        for (i = 0; i < mNbSingleGrid; i++)
        {
            // The stored value is the position in mSingleGrids, which is what the lookups return.
            AddGridToHashtable(mSingleGrids[i], i);
            // on en profite pour construire la grille multiple associée à la liste des grilles simples
            mMultipleLotoFootGrid.SetMatchResultsFromSingleGrid(mSingleGrids[i]);
        }
    }
    /*
     * Remise à zéro de la table des hashage.
     */
    public void ResetHashtable()
    {
        for (int i = 0; i < HASHTABLE_SIZE; i++)
            mGridHashtable[i].RemoveAll();
    }
    
    /*
     * Ajoute une grille à l'index spécifié dans la table de hashages.
     */
    public void AddGridToHashtable(SingleLotoFootGrid pGrid, int gridIndex)
    {
        int hashIndex;

        // For example, a Hashcode of 5000 lands in bucket 904. Different grids can share a bucket,
        // which is why lookups still call Equals.
        hashIndex = pGrid.Hashcode() % HASHTABLE_SIZE;
        mGridHashtable[hashIndex].add(gridIndex);
    }

    /* 
     * Fonction utilisé pour trouver l'ensemble des grilles simples valides qui ne diffèrent de pGrid
     * que de zéro, un, deux ou trois pronostics.
     * Place l'index des grilles dans pIndexArray et retourne leur nombre (-1 si nbWrongResult n'est pas géré).
     * Utiliser cette fonction permet de ne pas avoir à comparer pGrid
     * à toutes les grilles de la liste. CPU intensive.
     */
    public int GetSingleGridsWithNbWrong(Grid pGrid, int nbWrongResult, int[] pIndexArray)
    {
        // Any nbWrongResult outside 0 to 3 returns -1. For 1 to 3, pIndexArray needs room for up
        // to HELPER_ARRAY_SIZE indices.
        int nbWrong = -1;
        SingleLotoFootGrid pCommonGrid = (SingleLotoFootGrid)pGrid;
        
        if (nbWrongResult == 1) 
            nbWrong = GetSingleGridsWithNbWrong1(pCommonGrid, pIndexArray);
        else if (nbWrongResult == 2)  
            nbWrong = GetSingleGridsWithNbWrong2(pCommonGrid, pIndexArray);
        else if (nbWrongResult == 3)
            nbWrong = GetSingleGridsWithNbWrong3(pCommonGrid, pIndexArray);
        else if (nbWrongResult == 0) 
            nbWrong = GetSingleGridsWithNbWrong0(pCommonGrid, pIndexArray);
        
        return (nbWrong);        
    }

    /*
     * Trouve des grilles simples avec 0 pronostics faux validés dans le tableau de validation.
     */
    public int GetSingleGridsWithNbWrong0(SingleLotoFootGrid pCommonGrid, int[] pIndexArray)
    {
        int gridIndex;
        int nbWrong = 0;

        SingleLotoFootGrid.GetNbMatchToShowInGrid();

        // on recupere la grille avec cette combinaison de resultats (la grille doit être valide)
        gridIndex = GetGridIndex(pCommonGrid);          // trouve la grille dans la table de hashage
        // At most one index is returned, the first valid equal grid, even when several stored
        // grids are equal.
        if (gridIndex != -1)
        {
            pIndexArray[0] = gridIndex;
            nbWrong++;
        }

        return (nbWrong);
    }
    
    /*
     * Trouve des grilles simples avec 1 pronostic faux validés dans le tableau de validation.
     */
    public int GetSingleGridsWithNbWrong1(SingleLotoFootGrid pCommonGrid, int[] pIndexArray)
    {
        int matchIndex;
        int nbResultInMatch;

        int resultIndex;
        int resultNum;
        int resultOfReference;

        int gridIndex = 0;        
        // One scratch grid is reused for every candidate; Copy resets it each time.
        SingleLotoFootGrid modifiedGrid = new SingleLotoFootGrid();
        int nbWrong = 0;

        // Only the first GetNbMatchToShowInGrid matches are varied; the others keep the reference
        // result.
        for (matchIndex = 0; matchIndex < SingleLotoFootGrid.GetNbMatchToShowInGrid(); matchIndex++)
        {
            // Only results held by at least one stored grid are tried, since no other change can
            // find a match.
            nbResultInMatch = mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex); // combien de results possibles
            resultOfReference = pCommonGrid.GetMatchNumResultAt(matchIndex); // le resultat de la grille tronc commun

            for (resultIndex = 0; resultIndex < nbResultInMatch; resultIndex++)
            {
                resultNum = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex, resultIndex); // le numero du resultat sélectionné

                // Skipping the reference result makes each candidate differ in exactly one match,
                // so the grid itself is never reported.
                if (resultNum != resultOfReference)
                {
                    // ici on a trouvé un match qui ne coincide pas
                    int gridNumberList[] = new int[HELPER_ARRAY_SIZE];                    
                    int nbGridFound;

                    modifiedGrid.Copy(pCommonGrid);                             // on copie la grille courante
                    modifiedGrid.SetMatchNumResultAt(matchIndex, resultNum);    // on change a la volée un des resultats
                    
                    nbGridFound = GetGridIndices(modifiedGrid, gridNumberList);  // trouve les grilles identiques

                    for (gridIndex = 0; gridIndex < nbGridFound; gridIndex++)
                    {
                        // Hits past HELPER_ARRAY_SIZE are dropped without notice, so the count
                        // never exceeds 1024.
                        if (nbWrong < HELPER_ARRAY_SIZE)
                        {
                            pIndexArray[nbWrong] = gridNumberList[gridIndex];   // on ajout le succès a la liste
                            nbWrong++;
                        }
                    }
                }
            }
        }

        return (nbWrong);
    }
    
    /*
     * Trouve des grilles simples avec 2 pronostics faux validés dans le tableau de validation.
     */
    public int GetSingleGridsWithNbWrong2(SingleLotoFootGrid pCommonGrid, int[] pIndexArray)
    {
        int matchIndex1;
        int matchIndex2;
        int nbResultInMatch1;
        int nbResultInMatch2;
        int resultIndex1;
        int resultIndex2;
        int resultNum1;
        int resultNum2;
        int resultOfReference1;
        int resultOfReference2;

        int gridIndex = 0;
        // Matches are paired with matchIndex1 < matchIndex2, so each grid differing in exactly two
        // matches is looked up once. With 14 matches and 2 alternatives each, that is 91 pairs
        // times 4, or 364 lookups.
        SingleLotoFootGrid modifiedGrid = new SingleLotoFootGrid();
        int nbWrong = 0;

        for (matchIndex1 = 0; matchIndex1 < SingleLotoFootGrid.GetNbMatchToShowInGrid(); matchIndex1++)
        {
            nbResultInMatch1 = mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex1); // combien de results possibles
            resultOfReference1 = pCommonGrid.GetMatchNumResultAt(matchIndex1); // le resultat de la grille tronc commun

            for (resultIndex1 = 0; resultIndex1 < nbResultInMatch1; resultIndex1++)
            {
                resultNum1 = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex1, resultIndex1); // le numero du resultat sélectionné

                if (resultNum1 != resultOfReference1)
                {
                    // Match Index 2 start at +1 in order to avoid doublon (index 1 and 2 for set 1, then 2 and 1 for set 2)
                    for (matchIndex2 = matchIndex1 + 1; matchIndex2 < SingleLotoFootGrid.GetNbMatchToShowInGrid(); matchIndex2++)
                    {
                        nbResultInMatch2 = mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex2); // combien de results possibles
                        resultOfReference2 = pCommonGrid.GetMatchNumResultAt(matchIndex2); // le resultat de la grille tronc commun

                        for (resultIndex2 = 0; resultIndex2 < nbResultInMatch2; resultIndex2++)
                        {
                            resultNum2 = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex2, resultIndex2); // le numero du resultat sélectionné

                            if (resultNum2 != resultOfReference2)
                            {
                                // ici on a trouvé un match qui ne coincide pas
                                int gridNumberList[] = new int[HELPER_ARRAY_SIZE];                      // sera remplies par les grilles trouvées
                                int nbGridFound;
    
                                // Restart from the reference each time so changes from the
                                // previous pair do not remain.
                                modifiedGrid.Copy(pCommonGrid);                                 // on copie la grille courante
                                modifiedGrid.SetMatchNumResultAt(matchIndex1, resultNum1);      // on change a la volée un des resultats
                                modifiedGrid.SetMatchNumResultAt(matchIndex2, resultNum2);      // on change a la volée l'autre resultat
    
                                nbGridFound = GetGridIndices(modifiedGrid, gridNumberList);     // trouve les grilles identiques
    
                                for (gridIndex = 0; gridIndex < nbGridFound; gridIndex++)
                                {
                                    // Same silent cap at HELPER_ARRAY_SIZE as the one-wrong
                                    // search.
                                    if (nbWrong < HELPER_ARRAY_SIZE)
                                    {
                                        pIndexArray[nbWrong] = gridNumberList[gridIndex];   // on ajout le succès a la liste
                                        nbWrong++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return (nbWrong);
    }

    /*
     * Trouve des grilles simples avec 3 pronostics faux validés dans le tableau de validation.
     */
    public int GetSingleGridsWithNbWrong3(SingleLotoFootGrid pCommonGrid, int[] pIndexArray)
    {
        int matchIndex1;
        int matchIndex2;
        int matchIndex3;
        int nbResultInMatch1;
        int nbResultInMatch2;
        int nbResultInMatch3;
        int resultIndex1;
        int resultIndex2;
        int resultIndex3;
        int resultNum1;
        int resultNum2;
        int resultNum3;
        int resultOfReference1;
        int resultOfReference2;
        int resultOfReference3;

        int gridIndex = 0;
        // Three nested increasing match indices; with 14 matches and 2 alternatives each, that is
        // 364 triples times 8, or 2912 lookups.
        SingleLotoFootGrid modifiedGrid = new SingleLotoFootGrid();
        int nbWrong = 0;

        for (matchIndex1 = 0; matchIndex1 < SingleLotoFootGrid.GetNbMatchToShowInGrid(); matchIndex1++)
        {
            nbResultInMatch1 = mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex1); // combien de results possibles
            resultOfReference1 = pCommonGrid.GetMatchNumResultAt(matchIndex1); // le resultat de la grille tronc commun

            for (resultIndex1 = 0; resultIndex1 < nbResultInMatch1; resultIndex1++)
            {
                resultNum1 = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex1, resultIndex1); // le numero du resultat sélectionné

                if (resultNum1 != resultOfReference1)
                {
                    // Match Index 2 start at +1 in order to avoid doublon (index 1 and 2 for set 1, then 2 and 1 for set 2)
                    for (matchIndex2 = matchIndex1 + 1; matchIndex2 < SingleLotoFootGrid.GetNbMatchToShowInGrid(); matchIndex2++)
                    {
                        nbResultInMatch2 = mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex2); // combien de results possibles
                        resultOfReference2 = pCommonGrid.GetMatchNumResultAt(matchIndex2); // le resultat de la grille tronc commun

                        for (resultIndex2 = 0; resultIndex2 < nbResultInMatch2; resultIndex2++)
                        {
                            resultNum2 = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex2, resultIndex2); // le numero du resultat sélectionné

                            if (resultNum2 != resultOfReference2)
                            {
                                // Match Index 3 start at +1 in order to avoid doublon
                                for (matchIndex3 = matchIndex2 + 1; matchIndex3 < SingleLotoFootGrid.GetNbMatchToShowInGrid(); matchIndex3++)
                                {
                                    nbResultInMatch3 = mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex3); // combien de results possibles
                                    resultOfReference3 = pCommonGrid.GetMatchNumResultAt(matchIndex3); // le resultat de la grille tronc commun

                                    for (resultIndex3 = 0; resultIndex3 < nbResultInMatch3; resultIndex3++)
                                    {
                                        resultNum3 = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex3, resultIndex3); // le numero du resultat sélectionné

                                        if (resultNum3 != resultOfReference3)
                                        {
                                            // ici on a trouvé un match qui ne coincide pas
                                            int gridNumberList[] = new int[HELPER_ARRAY_SIZE];                      // sera remplies par les grilles trouvées
                                            int nbGridFound;

                                            // Restart from the reference so that only these three
                                            // matches differ.
                                            modifiedGrid.Copy(pCommonGrid);                                         // on copie la grille courante
                                            modifiedGrid.SetMatchNumResultAt(matchIndex1, resultNum1);              // on change a la volée un des resultats
                                            modifiedGrid.SetMatchNumResultAt(matchIndex2, resultNum2);              // on change a la volée l'autre resultat
                                            modifiedGrid.SetMatchNumResultAt(matchIndex3, resultNum3);              // on change a la volée l'autre resultat

                                            nbGridFound = GetGridIndices(modifiedGrid, gridNumberList);             // trouve les grilles identiques avec ces 3 résultats

                                            for (gridIndex = 0; gridIndex < nbGridFound; gridIndex++)
                                            {
                                                if (nbWrong < HELPER_ARRAY_SIZE)
                                                {
                                                    pIndexArray[nbWrong] = gridNumberList[gridIndex];   // on ajout le succès a la liste
                                                    nbWrong++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return (nbWrong);
    }

    /**
     * Retourn l'index de la première grille trouvé avec les résultats
     * de pGrid dans mSingleGrids uniquement si elle est valide.
     * Retourne -1 si aucune grilles trouvées.
     */
    public int GetGridIndex(SingleLotoFootGrid pGrid)
    {
        // Invalid grids are skipped before Equals, and the first valid equal grid in insertion
        // order wins.
        int recordHashIndex = pGrid.Hashcode() % HASHTABLE_SIZE;
        int nbRecord = mGridHashtable[recordHashIndex].GetSize();
        
        for ( int record = 0; record < nbRecord; record++ )  {
            int gridIndex = mGridHashtable[recordHashIndex].get(record);
            if ( ((mValidGridArray == null) || (mValidGridArray[gridIndex])) )  {
                if ( pGrid.Equals(mSingleGrids[gridIndex]) )  {
                    return gridIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Recherche dans mSingleGrids les index des grilles qui sont identiques
     * à pGrid et qui sont valides. Stock ces index sous pGridIndices.
     * Retourne le nombre de grilles trouvées.
     */
    public int GetGridIndices(SingleLotoFootGrid pGrid, int[] pGridIndices)
    {
        // Nothing bounds the writes, so pGridIndices must have room for every valid equal grid in
        // the bucket. Duplicate grids are all reported.
        int i = 0;
        int gridIndex;
        int recordHashIndex = pGrid.Hashcode() % HASHTABLE_SIZE;
        int nbRecord = mGridHashtable[recordHashIndex].GetSize();
        
        for ( int record=0; record < nbRecord; record++)  {
            gridIndex = mGridHashtable[recordHashIndex].get(record);
            if ( ((mValidGridArray == null) || (mValidGridArray[gridIndex])) )  {
                if ( pGrid.Equals(mSingleGrids[gridIndex]))  {
                    pGridIndices[i] = gridIndex;
                    i++;
                }
            }
        }
        
        return i;
    }

}
