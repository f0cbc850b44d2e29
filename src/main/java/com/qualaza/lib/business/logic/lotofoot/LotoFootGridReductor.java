package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.logic.ReductorSystem3;
import com.qualaza.lib.business.model.Condition;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.business.model.lotofoot.LotoFootCondition;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

//===================================
// Class : LotoFootGridReductor
//===================================
public class LotoFootGridReductor extends ReductorSystem3
{
    /**
     * Results per match; the per-match weight arrays have this many entries, and the
     * count-of-counts array has one more.
     */
    static public final int NB_RESULT = 3;  // Donnée spécifique au Loto Foot
    
    // Données membres
    private MultipleLotoFootGrid mMultipleLotoFootGrid;     // Pointeur sur la grille multiple

    /**
     * Used as a plain array: at each sorted position, the number of results of the match placed
     * there.
     */
    private SingleLotoFootGrid mNbResultPerMatch;   // Pour chaque match trié, le nombre de résultat possible : de 0 à 3
    private int[] mIndirectionMatchIndex;           // Correspondance entre index match mtx a et indice match complet
    private int[][] mMatchBaseIndex;                // Poids de chaque résultat d'un match dans le calcul de l'index de grille
    private int[] mNbMatchWithNbResult;             // [i] Donne le nombre de match avec exactement i résultat.
    
    //
    // Constructeur.
    //
    public LotoFootGridReductor(MultipleLotoFootGrid pMultipleFootGrid)
    {
        mMultipleLotoFootGrid = pMultipleFootGrid;
        SetSystemDimension(2);

        // Alloue les structures de données
        mNbResultPerMatch = new SingleLotoFootGrid();
        mIndirectionMatchIndex = new int[MultipleLotoFootGrid.GetNbMatchInGrid()];
        mMatchBaseIndex = new int[MultipleLotoFootGrid.GetNbMatchInGrid()][];
        
        for ( int i = 0; i < MultipleLotoFootGrid.GetNbMatchInGrid(); i++ )  {
            mMatchBaseIndex[i] = new int[NB_RESULT];
        }

        // One more than NB_RESULT, so counts 0 through 3 can be used as indices.
        mNbMatchWithNbResult = new int[NB_RESULT+1];
    }

    //
    // Calcul le nombre total de grilles dans toutes l'aire d'etude.
    //
    public int ComputeNbAllGrid()
    {
        // Product of result counts. For example, two doubles and a treble with the other matches
        // single give 2*2*3 = 12. Any match with no result makes the total 0.
        int nbGrid = 1;     // 1 car on multiple

        for ( int matchIndex = 0; matchIndex < MultipleLotoFootGrid.GetNbMatchInGrid(); matchIndex++ )
            nbGrid *= mMultipleLotoFootGrid.GetMatchNbResultAt(matchIndex);		// On multiplie les nb de résultat

        return nbGrid;
    }

    //
    // Rend le nombre de sous systemes : un seul.
    //
    public int ComputeNbAllSubGrid()
    {
        return 1;
    }
    
    //
    // Rend le nb d'element dans la grille.
    //
    public int GetNbGridElement()
    {
        return SingleLotoFootGrid.GetNbMatchInGrid();
    }

    //
    // Invalide un element de la grille simple (sans effet ici).
    //
    public void InvalidateGridElement(Grid pGrid, int indElement)
    {
         return;
    }
    
    /*
     * Creer une grille.
     */
    public Grid CreateGrid()
    {
        return new SingleLotoFootGrid();
    }

    /*
     * Trie les grille des résultats de la grille multiple. Initialise l'algorithme correctement.
     * On tri suivant le nombre de résultats possible :  0 => 1 => 2 => 3
     */
    public void SortMultipleGrid()
    {
        int nbResultInThisMatch;
        int place;
        int i;
        int j;
        int nbPlaceToBeFilled;
        int poids;

        // Cleared because SortMultipleGrid runs again for each first grid.
        for (i = 0; i <= NB_RESULT; i++)
            mNbMatchWithNbResult[i] = 0;

        // tri les resultats des matchs pour determiner les matchs avec 0, 1, 2 et 3 resultats possible
        for (i = 0; i < MultipleLotoFootGrid.GetNbMatchInGrid(); i++)
        {
            nbResultInThisMatch = mMultipleLotoFootGrid.GetMatchNbResultAt(i);
            // A result count outside 0 to 3 would fall outside this array.
            mNbMatchWithNbResult[nbResultInThisMatch]++;
        }

        //
        // On va trier les résultats du match dans l'ordre suivant :
        // les vides, puis les matchs à 1 résultat, puis ceux a 2, puis ceux a 3
        //
        poids = 1;
        // Positions are filled in this order: matches with 0 results, then 1, then 2, then 3.
        place = 0;
        
        for (i = 0; i <= NB_RESULT; i++)
        {
            nbPlaceToBeFilled = mNbMatchWithNbResult[i] - 1;         // on stock tous les matchs qui ont i résultats possible
            j = 0;

            while (nbPlaceToBeFilled >= 0)
            {
                // Records the digit range for this sorted position; GenerateNextGrid uses it.
                mNbResultPerMatch.SetMatchResultAt(place, i);

                // on recherche le prochain match avec nombre de résultats égale a i
                while(mMultipleLotoFootGrid.GetMatchNbResultAt(j) != i)
                    j++;

                // on initialise l'indirection
                mIndirectionMatchIndex[j] = place;       // le place-ieme match est dans le match j,
                                                // la fonction de transformation utilise mIndirectionMatchIndex

                // on ajoute le poids en fonction du nombre de résultats
                if (i == 3)
                {
                    // For a treble, the digit is the result number itself.
                    mMatchBaseIndex[j][0] = 0;
                    mMatchBaseIndex[j][1] = 1*poids;
                    mMatchBaseIndex[j][2] = 2*poids;
                }

                if (i == 2)
                {
                    mMatchBaseIndex[j][0] = 0;

                    // For a double, the first selected result weighs 0 and the second weighs
                    // poids. The entry for the unselected result is only filler.
                    if (mMultipleLotoFootGrid.GetMatchResultSelected(j, 0))         // si le résultat 1 est sélectionné
                        mMatchBaseIndex[j][1] = mMatchBaseIndex[j][2] = poids;      // alors le résultat 2  a le meme poids
                    else
                    {
                        mMatchBaseIndex[j][1] = 0;                                  // sinon il a le poids 0
                        mMatchBaseIndex[j][2] = poids;                              // et le résultat 3 a le poids courant
                    }
                }

                // A match with a single result adds nothing to the index.
                if (i == 1)
                    mMatchBaseIndex[j][0] = mMatchBaseIndex[j][1] = mMatchBaseIndex[j][2] = 0;

                // Mixed-radix weights: each match weighs the product of the counts sorted before
                // it. Two doubles then a treble give 1, 2 and 4, so indices run from 0 to 11.
                // Because empty matches sort first, any empty match zeroes every weight.
                poids *= i;
                place++;
                // The next search starts after this match, so matches with the same count keep
                // their original order.
                j++;

                nbPlaceToBeFilled--;
            }
        }
    }

    // Création de la première grille.
    public Grid GenerateFirstGrid()
    {
        // Must run before enumeration, since GenerateNextGrid and CreateRealGridFromOriginal rely
        // on the sorted tables.
        SortMultipleGrid();

        return new SingleLotoFootGrid();
    }

    // Création de la grille suivante dans l'algo de réduction.
    public Grid GenerateNextGrid(Grid pPrevGrid)
    {
        int indGridElement;
        int valueGridElement;
        SingleLotoFootGrid pNewGrid;

        // Recherche la première cellulle à modifier
        pNewGrid = (SingleLotoFootGrid)((SingleLotoFootGrid)pPrevGrid).Clone();
        // Odometer over sorted positions, with position 0 changing fastest.
        valueGridElement = pNewGrid.GetMatchResultAt(0) + 1;

        // Carries while a digit reaches its position's count; a position with one result always
        // carries and stays 0. A carry out of the last position ends the enumeration with null.
        // For example, with counts 2 and 3, (1,0) becomes (0,1).
        for ( indGridElement = 0; valueGridElement == mNbResultPerMatch.GetMatchResultAt(indGridElement); indGridElement++ )  {
            // Incrémente la cellulle.
            if ( indGridElement+1 == MultipleLotoFootGrid.GetNbMatchInGrid() )
                return null;
            pNewGrid.SetMatchResultAt(indGridElement, 0);
            valueGridElement = pNewGrid.GetMatchResultAt(indGridElement+1) + 1;
        }

        // Incrémente la bonne cellullle.
        pNewGrid.SetMatchResultAt(indGridElement, valueGridElement);

        return pNewGrid;
    }

    /*
     * Fonction utile pour la boucle principale, elle retourne la première grille du sous système.
     * dans le cas de la réduction il n'y a qu'un seul sous système donc la fonction
     * à le méme rôle que GenerateFirstGrid()
     */
    public Grid GenerateFirstSubGrid(int subGrid)
    {
        // Same as GenerateFirstGrid, since there is only one sub-system.
        SortMultipleGrid();

        return new SingleLotoFootGrid();
    }

    /*
     * Fonction utile pour la boucle principale : il n'y a qu'un seul sous système, donc pas de
     * grille suivante.
     */
    public Grid GenerateNextSubGrid(int subGrid, Grid pPrevGrid)
    {
        // The single sub grid is the one GenerateFirstSubGrid gives, as ComputeNbAllSubGrid says.
        return null;
    }

    /*
     * Pour une grille de réduction donnée, retourne le nombre de
     * bon résultats (par rapport à une grille simple spécifiée).
     */
    public int GetNbGoodResult(int indReducedGrid, SingleLotoFootGrid pGrid)
    {
        int nbWrongResult;
        int nbGoodResult;
        Grid pRealGrid;

        // Reduced grids are in sorted digit form and must be translated before comparing.
        pRealGrid = GetNumReducedGrid(indReducedGrid);                  // Recupere la grille
        pRealGrid = CreateRealGridFromOriginal((SingleLotoFootGrid)pRealGrid);               // Transformer en reel grille
        nbWrongResult = ((SingleLotoFootGrid)pRealGrid).GetNbWrong(pGrid);  // compare les 2 grilles
        nbGoodResult = MultipleLotoFootGrid.GetNbMatchToShowInGrid() - nbWrongResult;   // calcul le nombre de bon résultats

        return nbGoodResult;
    }

    /*
     * On initialise comme il se doit l'objet pour qu'il ne crashe pas aprés.
     */
    public void InitCondition()
    {
        // Keeps any existing condition, including the generic one set by Import.
        if ( mCondition != null )  {
            return;
        }
        
        mCondition = new LotoFootCondition();
        mCondition.ComputeEdgeGrid(this);
    }

    //
    // Créer une grille réelle à partir d'une grille origine (ie la grille
    // existante mais de taille inférieur).
    //
    public Grid CreateRealGridFromOriginal(Grid pOriginalGrid)
    {
        int matchIndex;
        int value;

        SingleLotoFootGrid pRealGrid = new SingleLotoFootGrid();

        // For real match m, the digit at sorted position mIndirectionMatchIndex[m] picks which
        // selected result to use. Digit 1 means the second selected result.
        for (matchIndex = 0; matchIndex < SingleLotoFootGrid.GetNbMatchInGrid(); matchIndex++)
        {
            // Récupère réellement le numéro du resultat.
            value = mMultipleLotoFootGrid.GetMatchNumSelectedResult(matchIndex, ((SingleLotoFootGrid)pOriginalGrid).GetMatchResultAt(mIndirectionMatchIndex[matchIndex]));

            pRealGrid.SetMatchNumResultAt(matchIndex, value);
        }

        return pRealGrid;
    }

    /*
     * Sait sauver la liste des grilles de réductions.
     */
    public void Export(DataOutputStream file) throws IOException
    {
        // writeChars writes each char as two bytes, so each grid line ends with 00 0D 00 0A.
        char pReturn[] = { 0x0D, 0x0A };
        
        for ( int i = 0; i < GetNbReducedGrid(); i++ )  {
            Grid grid = GetNumReducedGrid(i);               // grille de reduction
            SingleLotoFootGrid  pRealGrid = (SingleLotoFootGrid)CreateRealGridFromOriginal((SingleLotoFootGrid)grid);
            pRealGrid.Export(file);
            file.writeChars(new String(pReturn));
        }
    }

    /*
     * Sait lire une liste de grilles.
     */
    public void Import(DataInputStream file) throws IOException
    {
        int gridIndex;                  // 'index de la grille courante
        int filteredGridIndex;          // 'index de la filtered grille
        SingleLotoFootGrid pGrid;       // grille courante
        int nbExported = 0;             // nombre de grilles lues
        int nGridListSize = 0;
        ArrayList<SingleLotoFootGrid> readGrids = new ArrayList<SingleLotoFootGrid>();
        
        // Any previous filtered state is dropped before the file's grids replace it.
        InvalidateAllGrid();
        
        SetNbWrong(1);
        SetNbWrongGoal(0);

        // Read the grids from the file
        pGrid = new SingleLotoFootGrid();
        // Reads until Import reports no more grids; the last, unfilled grid is discarded.
        while ( pGrid.Import(file) )
        {
            readGrids.add(pGrid);
            pGrid = new SingleLotoFootGrid();
            nbExported++;
        }
        
        // Initialise grid list
        nGridListSize = nbExported;
        SingleLotoFootGrid pGridList[] = new SingleLotoFootGrid[nGridListSize];        // grille courant
        for ( gridIndex = 0; gridIndex < nGridListSize; gridIndex++ )
        {
            pGridList[gridIndex] = readGrids.get(gridIndex);
        }

        // On en crer la grille multiple correspondante
        mMultipleLotoFootGrid.MakeMultipleGridFromSingleGrids(pGridList, nGridListSize);
        // The study area is generated only after the multiple grid has been rebuilt from the file.
        GenerateAllGrid();

        mNbFilteredGrid = nbExported;
        mNbAllFilteredGrid = mNbFilteredGrid;
        mTabFilteredGridIndex = new int[mNbFilteredGrid];
        
        for ( filteredGridIndex = 0; filteredGridIndex < mNbFilteredGrid; filteredGridIndex++ )  {
            // Index computed from mMatchBaseIndex, which must match the rebuilt multiple grid.
            mTabFilteredGridIndex[filteredGridIndex] = GetGridIndex(pGridList[filteredGridIndex]);
        }

        // The file's grids become the filtered set, and reduction starts over.
        mNbReducedGrid = -1;            // Elles ont été welles filtrées alors elles entrent dans l'air d'étude        
        mTabReducedGridIndex = null;    // Plus de grille de réduction
        // A non-null generic Condition, so InitCondition will not replace it.
        mCondition = new Condition();   // On ne sait pas la condition classica
    }
    
    /*
     * Sait sauver les infos de la classe LotoFootGridReductor.
     */
    public void Serialize(Archive ar) throws IOException
    {
        // The multiple grid is written before the base state; reading must follow the same order.
        mMultipleLotoFootGrid.Serialize(ar);        // On sauve la grille multiple
        
        super.Serialize(ar);
    }

    /**
     * Calcul l'index de la grille avec les résultats pSingleGrid
     * en exploitant la signature de la grille.
     * Les grilles doivent être valides. 
     */
    public int GetGridIndex(Grid pInputGrid)
    {
        SingleLotoFootGrid pSingleGrid = (SingleLotoFootGrid)pInputGrid;
        int gridIndex = 0;
        int matchIndex;
        int nMatchNumResult;
        int numResultIndex;

        for (matchIndex = 0; matchIndex < SingleLotoFootGrid.GetNbMatchInGrid(); matchIndex++)
        {
            nMatchNumResult = SingleLotoFootGrid.GetNumResult(pSingleGrid.GetMatchResultAt(matchIndex));
            numResultIndex = mMatchBaseIndex[matchIndex][nMatchNumResult];
            
            // Sum of per-match weights. With weights 1, 2 and 4, results 1, 0 and 2 give 1+0+8 =
            // 9.
            gridIndex += numResultIndex;        // Ajoute le poids
        }

        return (gridIndex);
    }
    
 // Clone the object
    public AObject Clone()
    {
        LotoFootGridReductor reductor = null;
        
        // Deep copies keep the clone's sort tables independent. Inherited fields are not copied;
        // they stay as the constructor leaves them.
        MultipleLotoFootGrid multipleLotoFootGridClone = (MultipleLotoFootGrid)mMultipleLotoFootGrid.Clone();
        reductor = new LotoFootGridReductor(multipleLotoFootGridClone);
        
        reductor.mNbResultPerMatch = (SingleLotoFootGrid)mNbResultPerMatch.Clone();

        reductor.mIndirectionMatchIndex = new int[mIndirectionMatchIndex.length];
        System.arraycopy(mIndirectionMatchIndex, 0, reductor.mIndirectionMatchIndex, 0, mIndirectionMatchIndex.length);

        reductor.mMatchBaseIndex = new int[mMatchBaseIndex.length][];        
        for (int i = 0; i < mMatchBaseIndex.length; i++)   {
            reductor.mMatchBaseIndex[i] = new int[mMatchBaseIndex[i].length];
            System.arraycopy(mMatchBaseIndex[i], 0, reductor.mMatchBaseIndex[i], 0, mMatchBaseIndex[i].length);
        }
        
        reductor.mNbMatchWithNbResult = new int[mNbMatchWithNbResult.length];
        System.arraycopy(mNbMatchWithNbResult, 0, reductor.mNbMatchWithNbResult, 0, mNbMatchWithNbResult.length);
        
        return reductor;
    }
}
